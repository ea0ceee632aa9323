package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.TableMapper;

import java.util.List;

/**
 * Stand-in for LitePal (org.litepal): entry point of a small ORM over the platform SQLite (see
 * TableMapper for how classes map to tables). Call initialize(Context) once before any query.
 */
public class LitePal {

    public static void initialize(Context context) {
        TableMapper.initialize(context);
    }

    public static SQLiteDatabase getDatabase() {
        return TableMapper.getDatabase();
    }

    /** Conditions as in SQLite: the first is the selection with ?, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new FluentQuery().findLast(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = TableMapper.table(modelClass);
        return db.delete(TableMapper.tableName(modelClass), TableMapper.selection(conditions),
                TableMapper.arguments(conditions));
    }
}
