// Stands in for LitePal's LitePalSupport: a model class whose plain fields are a row of its SQLite table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** SQLite rowid of this object's row once saved or loaded; 0 before. */
    long rowId;

    /** Inserts this object as a new row, or rewrites its row when it has one; true on success. */
    public boolean save() {
        Tables.ensure(getClass());
        if (rowId > 0) {
            return Tables.update(getClass(), Tables.values(this), new String[]{"rowid = ?", String.valueOf(rowId)}) > 0;
        }
        rowId = LitePal.getDatabase().insert("\"" + Tables.name(getClass()) + "\"", null, Tables.values(this));
        return rowId > 0;
    }

    /** Writes this object's values into every row that matches the conditions (all rows when none); returns the count. */
    public int updateAll(String... conditions) {
        return Tables.update(getClass(), Tables.values(this), conditions);
    }
}
