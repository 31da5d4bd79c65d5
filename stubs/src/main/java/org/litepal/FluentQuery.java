// Stands in for LitePal's FluentQuery: a query with a where clause, run against a model's table.
package org.litepal;

import org.litepal.crud.Tables;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> T findFirst(Class<T> modelClass) {
        java.util.List<T> rows = Tables.query(modelClass, conditions, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
