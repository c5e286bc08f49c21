// Stand-in for the LitePal ORM (org.litepal), written from this app's calls; not LitePal's code.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's engine: one SQLite database file, eyehealth.db, in the context's database folder,
 * with one table per model class, made at the class's first use (CREATE TABLE IF NOT EXISTS, so a
 * table made earlier keeps its columns). The table is the class's simple name with a lower-case
 * first letter; column "id" is the row id, the other columns are the fields' names.
 * <p>
 * Which fields are stored (one rule, tied to Gson, which leaves transient fields out of the JSON
 * the server receives): a field whose type extends LitePalSupport is a one-to-one association
 * exactly when it is transient; it is saved before its owner, its row id kept in the column
 * "&lt;field&gt;_id", and it is loaded back only by an eager find. A non-transient field of such a
 * type (ScreeningPlanInfoModel.dataSlitLamp/dataBio, the copies that are sent) is not stored. Any
 * other field is a column when it is neither static nor transient and is a String (TEXT), an
 * int, long or boolean (INTEGER) or a float or double (REAL), boxed or not; other types (lists)
 * are not stored.
 */
public final class Orm {
    private static SQLiteDatabase db;
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    private static final class Table {
        String name;
        final List<Field> columns = new ArrayList<>();
        final List<Field> associations = new ArrayList<>();
    }

    public static synchronized void reset() {
        db = null;
        TABLES.clear();
    }

    public static synchronized SQLiteDatabase database() {
        if (db == null) {
            // The file name is fixed here; LitePal takes it from litepal.xml.
            db = LitePalApplication.getContext().openOrCreateDatabase("eyehealth.db", Context.MODE_PRIVATE, null);
        }
        return db;
    }

    /**
     * The values after the first string (the clause or statement), or null when there are none.
     */
    public static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private static String clause(String[] conditions) {
        return conditions.length > 0 ? conditions[0] : null;
    }

    private static synchronized Table table(Class<?> modelClass) {
        Table table = TABLES.get(modelClass);
        if (table != null) {
            return table;
        }
        table = new Table();
        String name = modelClass.getSimpleName();
        // LitePal by default lower-cases the whole class name; only the first letter is lowered
        // here.
        table.name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = modelClass; c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                boolean association = LitePalSupport.class.isAssignableFrom(field.getType());
                String type = association ? "INTEGER" : sqlType(field.getType());
                if (Modifier.isStatic(modifiers) || association != Modifier.isTransient(modifiers) || type == null) {
                    continue;
                }
                field.setAccessible(true);
                (association ? table.associations : table.columns).add(field);
                sql.append(", ").append(field.getName()).append(association ? "_id " : " ").append(type);
            }
        }
        database().execSQL(sql.append(')').toString());
        TABLES.put(modelClass, table);
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    static synchronized boolean save(LitePalSupport model) {
        Table table = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.columns) {
                put(values, field.getName(), field.get(model));
            }
            // A null association leaves the stored link as it is.
            for (Field field : table.associations) {
                LitePalSupport associated = (LitePalSupport) field.get(model);
                // The owner's save also saves the associated object here, whereas LitePal links
                // only associated objects that were saved beforehand.
                if (associated != null && associated.save()) {
                    values.put(field.getName() + "_id", associated.baseObjId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (model.baseObjId > 0
                && database().update(table.name, values, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0) {
            return true;
        }
        model.baseObjId = database().insert(table.name, null, values);
        return model.baseObjId > 0;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    /**
     * Rows of the model's table matching conditions (clause, then its values), as new objects
     * made with the no-arg constructor; limit is null for all rows.
     */
    public static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions, String limit, boolean eager) {
        Table table = table(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = database().query(table.name, null, clause(conditions), args(conditions), null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(read(modelClass, table, cursor, eager));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T read(Class<T> modelClass, Table table, Cursor cursor, boolean eager) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        for (Field field : table.columns) {
            int i = cursor.getColumnIndex(field.getName());
            Object value = cursor.isNull(i) ? null : value(field.getType(), cursor, i);
            if (value != null || !field.getType().isPrimitive()) {
                field.set(model, value);
            }
        }
        for (Field field : table.associations) {
            int i = cursor.getColumnIndex(field.getName() + "_id");
            if (eager && !cursor.isNull(i)) {
                List<?> found = find(field.getType(), new String[]{"id = ?", cursor.getString(i)}, "1", true);
                field.set(model, found.isEmpty() ? null : found.get(0));
            }
        }
        ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
        return model;
    }

    private static Object value(Class<?> type, Cursor cursor, int i) {
        if (type == String.class) {
            return cursor.getString(i);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getDouble(i);
    }

    public static synchronized int delete(Class<?> modelClass, String[] conditions) {
        return database().delete(table(modelClass).name, clause(conditions), args(conditions));
    }
}
