// Stand-in for the LitePal ORM (org.litepal), written from this app's calls; not LitePal's code.
package org.litepal;

import android.content.Context;
import android.database.Cursor;

import org.litepal.crud.Orm;

/**
 * Entry point: queries and deletes on the tables of the LitePalSupport models (see {@link Orm}).
 */
public class LitePal {

    /**
     * Keeps the context and forgets any database opened before, so the next call opens the
     * database file of this context.
     */
    public static void initialize(Context context) {
        LitePalApplication.sContext = context;
        Orm.reset();
    }

    /**
     * conditions[0] is the where-clause, the rest are the values of its ? in order.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Orm.delete(modelClass, conditions);
    }

    /**
     * sql[0] is the statement, the rest are the values of its ? in order. The caller closes the cursor.
     */
    public static Cursor findBySQL(String... sql) {
        return Orm.database().rawQuery(sql[0], Orm.args(sql));
    }
}
