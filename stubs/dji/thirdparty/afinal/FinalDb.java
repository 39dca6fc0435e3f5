package dji.thirdparty.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for afinal's FinalDb (afinal is not served by Maven Central): a small object store over Android's SQLite.
 * Each class is a table named after it, made on first use, with a column for each instance field of a plain type
 * (numbers, booleans, strings). Where clauses are the callers' SQL; values are bound as parameters.
 */
public class FinalDb {

    /** Told when the database file is opened with another schema version than it was written with. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    protected final android.database.sqlite.SQLiteDatabase db;

    protected FinalDb(Context context, String dbName, int dbVersion, final DbUpdateListener listener) {
        db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onDowngrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion, DbUpdateListener listener) {
        return new FinalDb(context, dbName, dbVersion, listener);
    }

    public void save(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(table(entity.getClass()), null, values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table(clazz), null, strWhere, null, null, null, null)) {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, valueOf(field.getType(), cursor.getString(index)));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(table(clazz), strWhere, null);
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_').replace('$', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (_rowid INTEGER PRIMARY KEY");
        for (Field field : columns(clazz)) {
            sql.append(", ").append(field.getName());
        }
        db.execSQL(sql.append(')').toString());
        return name;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && valueOf(field.getType(), null) != UNSUPPORTED) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static final Object UNSUPPORTED = new Object();

    /** The stored text as the field's type; with null text, null for a supported type. */
    private static Object valueOf(Class<?> type, String text) {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return text == null ? null : Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return text == null ? null : Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return text == null ? null : Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return text == null ? null : Float.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return text == null ? null : "1".equals(text) || "true".equals(text);
        }
        return UNSUPPORTED;
    }
}
