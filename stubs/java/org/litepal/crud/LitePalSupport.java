// Stand-in for the LitePal ORM (org.litepal), written from this app's calls; not LitePal's code.
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.List;

/**
 * Base class of the stored models. baseObjId is the row id once the object was saved or loaded;
 * it is transient so that Gson leaves it out of the JSON the server receives.
 */
public class LitePalSupport {
    transient long baseObjId;

    /**
     * Inserts the object, or updates its row when it was saved or loaded before. Returns whether
     * the row was written.
     */
    public boolean save() {
        return Orm.save(this);
    }

    /**
     * Saves the object onto every stored row that the where-clause (conditions[0], with the values
     * of its ? after it) matches, or inserts it when none does.
     */
    public boolean saveOrUpdate(String... conditions) {
        // A null array fails here, where LitePal just saves. Nor does a transaction wrap these
        // writes here.
        List<? extends LitePalSupport> rows = LitePal.where(conditions).find(getClass());
        for (LitePalSupport row : rows) {
            baseObjId = row.baseObjId;
            save();
        }
        return rows.isEmpty() ? save() : true;
    }
}
