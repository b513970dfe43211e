/*
 * Builds a parameterised select over t_download from a RequestFilter and posts the matching
 * DownloadEntity list back through the manager. Ids are OR-ed in one parenthesised group, and
 * statuses whose bits are in statusFlags in another. The two groups and the group name are joined
 * with AND. An empty filter selects every row.
 */
package cn.callalin.android.download.client;

import android.text.TextUtils;

import cn.callalin.android.core.db.DbQuery;
import cn.callalin.android.download.DownloadDatabase;
import cn.callalin.android.download.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

class QueryTask implements Runnable {
    final RequestFilter filter;
    final DownloadManager manager;
    final Callback listener;

    QueryTask(DownloadManager manager, RequestFilter filter, Callback listener) {
        super();
        this.manager = manager;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public void run() {
        StringBuffer whereClause = new StringBuffer();
        List<String> whereArgs = new ArrayList<String>();

        long[] ids = filter.ids;
        // Each id appends "_id = ? or " and its string argument; two ids become "_id = ? or _id =
        // ?" after the trim.
        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                whereClause.append("_id = ? or ");
                whereArgs.add(String.valueOf(id));
            }
            // The last four characters are exactly " or ", so cutting them leaves the clause
            // ending on "?".
            if (whereClause.length() > 4) {
                whereClause.setLength(whereClause.length() - 4);
            }
        }

        StringBuffer statusWhere = new StringBuffer();
        List<String> statusArgs = new ArrayList<String>();
        int flag = filter.statusFlags;
        for (int status : DownloadManager.STATUS_VALUES) {
            // Each STATUS_VALUES entry sharing a bit with statusFlags is included. For example, if
            // the values were 1, 2, 4 and the flags 5, statuses 1 and 4 would match.
            if ((status & flag) != 0) {
                statusWhere.append("download_status = ? or ");
                statusArgs.add(String.valueOf(status));
            }
        }
        // drop the trailing " or " once all matching statuses are appended
        if (statusWhere.length() > 4) {
            statusWhere.setLength(statusWhere.length() - 4);
        }

        StringBuffer finalWhere = new StringBuffer(whereClause.length() > 0 ? "(" + whereClause + ")" : "");
        // Arguments follow clause order (ids, then statuses, then group), matching the
        // placeholders left to right.
        List<String> finalArgs = new ArrayList<String>(whereArgs);

        if (statusWhere.length() > 0) {
            if (finalWhere.length() > 0) {
                finalWhere.append(" and ");
            }
            finalWhere.append("(").append(statusWhere).append(")");
            finalArgs.addAll(statusArgs);
        }

        // A null or empty group adds no condition.
        if (!TextUtils.isEmpty(filter.group)) {
            if (finalWhere.length() > 0) {
                finalWhere.append(" and ");
            }
            finalWhere.append("download_group = ?");
            finalArgs.add(filter.group);
        }

        StringBuffer sb = new StringBuffer("select * from t_download");
        if (finalWhere.length() > 0) {
            sb.append(" where ").append(finalWhere);
        }
        // There is no exception handling here, so a failing query propagates out of run and no
        // result is posted.
        List<DownloadEntity> entities = DownloadDatabase.getInstance()
                .queryList(DownloadEntity.class, new DbQuery(sb.toString()).addArgs(finalArgs));
        manager.postResult(listener, entities);
    }
}
