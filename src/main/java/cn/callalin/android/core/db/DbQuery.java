package cn.callalin.android.core.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A select statement and the values of its "?" placeholders, for Db.queryList and Db.queryOne.
 */
public class DbQuery {
    final String sql;
    final List<String> args = new ArrayList<String>();

    public DbQuery(String sql) {
        this.sql = sql;
    }

    public static DbQuery create(String sql, String... args) {
        return new DbQuery(sql).addArgs(Arrays.asList(args));
    }

    public DbQuery addArgs(List<String> args) {
        this.args.addAll(args);
        return this;
    }
}
