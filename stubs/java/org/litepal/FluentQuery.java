/*
 * Collects where, order and limit, then queries the model's table through TableMapper; without
 * order, find and findFirst sort by id ascending and findLast by id descending, both fetching one
 * row, and count returns COUNT(*).
 */
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.TableMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal (org.litepal): a query built by LitePal.where(..) and run against the
 * entity class's table. Without order(..), rows come in the order they were saved.
 */
public class FluentQuery {

    private String[] conditions;
    private String orderBy;
    private String limit;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, orderBy != null ? orderBy : "id ASC", limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, orderBy != null ? orderBy : "id ASC", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = query(modelClass, orderBy != null ? orderBy : "id DESC", "1");
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    public int count(Class<?> modelClass) {
        SQLiteDatabase db = TableMapper.table(modelClass);
        Cursor cursor = db.query(TableMapper.tableName(modelClass), new String[]{"COUNT(*)"},
                TableMapper.selection(conditions), TableMapper.arguments(conditions), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> query(Class<T> modelClass, String order, String rowLimit) {
        SQLiteDatabase db = TableMapper.table(modelClass);
        Cursor cursor = db.query(TableMapper.tableName(modelClass), null, TableMapper.selection(conditions),
                TableMapper.arguments(conditions), null, null, order, rowLimit);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(TableMapper.fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
