package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for LitePal (org.litepal): base class of stored entities. save() inserts a new row the
 * first time and updates that row afterwards; delete() removes it.
 */
public class LitePalSupport {

    /** Row id, 0 until saved; set by TableMapper when a row is read back. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        SQLiteDatabase db = TableMapper.table(getClass());
        String table = TableMapper.tableName(getClass());
        if (isSaved()) {
            return db.update(table, TableMapper.toValues(this), "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, TableMapper.toValues(this));
        if (id > 0) {
            baseObjId = id;
        }
        return id > 0;
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = TableMapper.table(getClass()).delete(TableMapper.tableName(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
