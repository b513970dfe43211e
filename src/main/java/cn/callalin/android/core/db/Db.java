/*
 * Reads and writes plain objects in one SQLite database by reflection. Every entry point goes
 * through table(), which derives the table name and, on the first use of a class, issues create
 * table from getFields. toValues and readColumn convert between field values and columns in the
 * two directions using the same field map. createdTables is this instance's memory of which
 * classes already had their create statement run.
 */
package cn.callalin.android.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.callalin.android.core.config.TaskExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small SQLite mapper. An entity class maps to table "t_" + its simple name without "Entity" in
 * snake_case (OortLogEntity -> t_oort_log), its fields to snake_case columns and IdEntity's id to
 * the "_id" key. A table is created the first time its class is used.
 */
public class Db {
    private final SQLiteDatabase database;
    /**
     * Classes whose create statement already ran on this connection; guarded by the lock on
     * table().
     */
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    public Db(String dbName, int version) {
        this(dbName, version, TaskExecutor.getContext());
    }

    public Db(String dbName, int version, Context context) {
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        database.setVersion(version);
    }

    /**
     * Inserts the entity as a new row; an IdEntity gets the new row id.
     */
    public long insert(Object entity) {
        ContentValues values = toValues(entity);
        // Dropped so SQLite's autoincrement picks the key; SQLiteDatabase.insert returns -1 on
        // failure, and that value is then stored as the id.
        values.remove("_id");
        long id = database.insert(table(entity.getClass()), null, values);
        if (entity instanceof IdEntity) {
            ((IdEntity) entity).setId(id);
        }
        return id;
    }

    /**
     * Replaces the row of an IdEntity that has an id; inserts anything else.
     */
    public long save(Object entity) {
        if (entity instanceof IdEntity && ((IdEntity) entity).getId() != null) {
            // replace includes _id, so a row with that key is overwritten and a missing one is
            // inserted under that id.
            return database.replace(table(entity.getClass()), null, toValues(entity));
        }
        return insert(entity);
    }

    public long count(Class<?> type) {
        return DatabaseUtils.queryNumEntries(database, table(type));
    }

    public <T> T loadById(Class<T> type, long id) {
        return queryOne(type, DbQuery.create("select * from " + table(type) + " where _id=?", String.valueOf(id)));
    }

    public int updateById(Class<?> type, ContentValues values, long id) {
        return database.update(table(type), values, "_id=?", new String[]{String.valueOf(id)});
    }

    public int deleteById(Class<?> type, long id) {
        return delete(type, "_id=?", new String[]{String.valueOf(id)});
    }

    public int delete(Class<?> type, String where, String[] whereArgs) {
        return database.delete(table(type), where, whereArgs);
    }

    public <T> T queryOne(Class<T> type, DbQuery query) {
        List<T> list = queryList(type, query);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Maps every row of the query to a new entity; columns with no matching field are skipped.
     */
    public <T> List<T> queryList(Class<T> type, DbQuery query) {
        // Called for its side effect: the table must exist before rawQuery runs against it.
        table(type);
        Map<String, Field> fields = getFields(type);
        List<T> list = new ArrayList<T>();
        Cursor cursor = database.rawQuery(query.sql, query.args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; its failure, like any other here,
                // surfaces as RuntimeException after the cursor is closed.
                T entity = type.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = fields.get(cursor.getColumnName(i));
                    // SQL NULL leaves the field at its constructor default instead of reading 0 or
                    // null from the cursor.
                    if (field != null && !cursor.isNull(i)) {
                        field.set(entity, readColumn(cursor, i, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Chooses the getter by the field type; anything not listed, such as String, is read as text.
     */
    private static Object readColumn(Cursor cursor, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        } else if (type == byte[].class) {
            return cursor.getBlob(i);
        }
        return cursor.getString(i);
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : getFields(entity.getClass()).entrySet()) {
                Object value = entry.getValue().get(entity);
                if (value == null) {
                    values.putNull(entry.getKey());
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, matching the integer column and the != 0
                    // read.
                    values.put(entry.getKey(), (Boolean) value ? 1 : 0);
                } else if (value instanceof byte[]) {
                    values.put(entry.getKey(), (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(entry.getKey(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    // Integers of any width widen to long, e.g. an Integer 7 is stored as 7L.
                    values.put(entry.getKey(), ((Number) value).longValue());
                } else {
                    // Any other object is stored through toString, in a text column.
                    values.put(entry.getKey(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Column name to field, for the fields of the class and its superclasses.
     */
    private static Map<String, Field> getFields(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        // Subclass fields come before superclass fields, which also fixes the column order of the
        // create statement.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isSynthetic()) {
                    field.setAccessible(true);
                    // The id field declared on IdEntity maps to _id; all others go by name, e.g.
                    // createTime -> create_time.
                    fields.put(c == IdEntity.class ? "_id" : toSnakeCase(field.getName()), field);
                }
            }
        }
        return fields;
    }

    /**
     * The table name of the class, creating the table on first use.
     */
    private synchronized String table(Class<?> type) {
        // Example: OortLogEntity -> OortLog -> t_oort_log.
        String name = type.getSimpleName();
        if (name.endsWith("Entity")) {
            name = name.substring(0, name.length() - "Entity".length());
        }
        String table = "t_" + toSnakeCase(name);
        // add is true only the first time per class, so the create statement runs once per Db
        // instance; if not exists covers tables left from earlier runs.
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table).append(" (");
            for (Map.Entry<String, Field> entry : getFields(type).entrySet()) {
                if ("_id".equals(entry.getKey())) {
                    sql.append("_id integer primary key autoincrement, ");
                } else {
                    sql.append(entry.getKey()).append(' ').append(columnType(entry.getValue().getType())).append(", ");
                }
            }
            // Removes the trailing ", " left by the loop.
            sql.setLength(sql.length() - 2);
            database.execSQL(sql.append(')').toString());
        }
        return table;
    }

    private static String columnType(Class<?> type) {
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "real";
        } else if (type == byte[].class) {
            return "blob";
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return "integer";
        }
        return "text";
    }

    private static String toSnakeCase(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                // No underscore before a leading capital, so OortLog gives oort_log rather than
                // _oort_log.
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
