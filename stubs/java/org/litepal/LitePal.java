/* Replacement for LitePal's entry point (org.litepal.LitePal) over android.database.sqlite: one
 * database, a table per model class created on first use, queries with bound parameters. */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        if (database != null) database.close();
        database = null;
        created.clear();
    }

    public static SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            // The database file name is fixed here, unlike LitePal, which takes the name from its
            // litepal.xml setup.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** The persisted fields of a model class, superclass fields included. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static String table(Class<?> type) {
        // Each table is made on its class's first use with CREATE TABLE IF NOT EXISTS, so a table
        // already on disk keeps its old columns; LitePal instead builds tables from the
        // litepal.xml mapping and alters them when the version there rises.
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName()
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                Class<?> t = f.getType();
                boolean number = t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class;
                boolean real = t == float.class || t == double.class || t == Float.class || t == Double.class;
                sql.append(", ").append(f.getName()).append(real ? " REAL" : number ? " INTEGER" : " TEXT");
            }
            db().execSQL(sql.append(")").toString());
        }
        return type.getSimpleName();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> type, long... ids) {
        if (ids.length == 0) return new FluentQuery().find(type);
        List<T> result = new ArrayList<>();
        for (long id : ids) {
            T row = where("id=?", String.valueOf(id)).findFirst(type);
            if (row != null) result.add(row);
        }
        return result;
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        String where = conditions.length == 0 || TextUtils.isEmpty(conditions[0]) ? null : conditions[0];
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db().delete(table(type), where, args);
    }

    public static class FluentQuery {
        private String where;
        private String[] args;
        private String order;
        private int limit;

        public FluentQuery where(String... conditions) {
            where = conditions.length == 0 || TextUtils.isEmpty(conditions[0]) ? null : conditions[0];
            args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
            return this;
        }

        public FluentQuery order(String column) {
            order = column;
            return this;
        }

        public FluentQuery limit(int value) {
            limit = value;
            return this;
        }

        public <T> T findFirst(Class<T> type) {
            limit = 1;
            List<T> rows = find(type);
            return rows.isEmpty() ? null : rows.get(0);
        }

        public <T> List<T> find(Class<T> type) {
            List<T> result = new ArrayList<>();
            try (Cursor c = db().query(table(type), null, where, args, null, null, order,
                    limit > 0 ? String.valueOf(limit) : null)) {
                List<Field> fields = columns(type);
                Field id = LitePalSupport.class.getDeclaredField("baseObjId");
                id.setAccessible(true);
                while (c.moveToNext()) {
                    T row = type.getDeclaredConstructor().newInstance();
                    id.setLong(row, c.getLong(c.getColumnIndexOrThrow("id")));
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getName());
                        if (i < 0 || c.isNull(i)) continue;
                        Class<?> t = f.getType();
                        // Only int, long, boolean, float, double, their boxed types and String are
                        // read back; other field types, such as Date, stay unset here, while
                        // LitePal reads Date fields.
                        if (t == int.class || t == Integer.class) f.set(row, c.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(row, c.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(row, c.getInt(i) != 0);
                        else if (t == float.class || t == Float.class) f.set(row, c.getFloat(i));
                        else if (t == double.class || t == Double.class) f.set(row, c.getDouble(i));
                        else if (t == String.class) f.set(row, c.getString(i));
                    }
                    result.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }
}
