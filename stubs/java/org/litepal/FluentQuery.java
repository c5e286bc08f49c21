// Stand-in for the LitePal ORM (org.litepal), written from this app's calls; not LitePal's code.
package org.litepal;

import java.util.List;

import org.litepal.crud.Orm;

/**
 * A where-clause with its values, run by the find methods.
 */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /**
     * With isEager the one-to-one associations are loaded too.
     */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Orm.find(modelClass, conditions, null, isEager);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Orm.find(modelClass, conditions, "1", false);
        return list.isEmpty() ? null : list.get(0);
    }
}
