/* Replacement for LitePal's model base class (org.litepal.crud.LitePalSupport): a row of a table
 * named after the class, with a column per field (superclass fields included), over
 * android.database.sqlite. Values are bound as parameters. */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.io.Serializable;
import java.lang.reflect.Field;

public class LitePalSupport implements Serializable {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else values.put(f.getName(), v.toString());
            }
            String table = LitePal.table(getClass());
            if (baseObjId > 0) {
                LitePal.db().update(table, values, "id=?", new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = LitePal.db().insertOrThrow(table, null, values);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int n = LitePal.db().delete(LitePal.table(getClass()), "id=?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }
}
