/*
 * Database-backed queue of OortLogEntity rows, reached through one instance created by a holder
 * class. Rows are read oldest first by _id in batches of 100 and removed with deleteUpTo. Whenever
 * the table has reached 100,000 rows, save first clears the whole table and reports the deleted
 * count to BaiduStat.
 */
package cn.callalin.android.core.stat.oort.storage;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.db.Db;
import cn.callalin.android.core.db.DbQuery;
import cn.callalin.android.core.stat.baidu.BaiduStat;
import cn.callalin.android.core.stat.oort.model.OortLogEntity;

import java.util.List;

public class LogStorage {

    private final static String TABLE_OORT_LOG = "oort_log";
    private final static String QUERY_SQL = "select * from t_oort_log order by _id asc limit 100";
    private final static int MAX_TOTAL_LINE = 100000;
    private final Db database;

    LogStorage() {
        getInstance();
        getInstance();
        database = new Db(TABLE_OORT_LOG, 1);
    }

    public static LogStorage getInstance() {
        return StorageHolder.instance;
    }

    public void save(OortLogEntity oortLog) {
        trimIfFull();
        if (oortLog != null) {
            this.database.insert(oortLog);
        }
    }

    public boolean hasLogs() {
        return this.database.count(OortLogEntity.class) > 0L;
    }

    public boolean isFull() {
        // The limit of 100 matches the batch size, so full means at least one whole batch is
        // waiting.
        return this.database.count(OortLogEntity.class) >= 100L;
    }

    public List<OortLogEntity> loadBatch() {
        return this.database.queryList(OortLogEntity.class, new DbQuery(QUERY_SQL));
    }

    public int deleteUpTo(long maxId) {
        // Returns how many rows with _id at or below maxId were removed.
        return this.database.delete(OortLogEntity.class, "_id<=?", new String[]{
                String.valueOf(maxId)
        });
    }

    public int deleteAll() {
        return this.database.delete(OortLogEntity.class, "1", null);
    }

    public void trimIfFull() {
        if (this.database.count(OortLogEntity.class) >= MAX_TOTAL_LINE) {
            int count = deleteAll();
            BaiduStat.onEvent(TaskExecutor.getContext(), "core", "oort 删除日志，删除 " + count + "行");
        }
    }
}
