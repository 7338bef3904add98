// Stand-in for LiteSuits LiteOrm's QueryBuilder: which class to query, and column = value conditions.
package com.litesuits.orm.db.assit;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private final Map<String, Object> equals = new LinkedHashMap<>();

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        equals.put(column, value);
        return this;
    }

    /** Whether a stored object (its JSON) meets every condition; values compare as text. */
    public boolean matches(JSONObject json) {
        for (Map.Entry<String, Object> e : equals.entrySet()) {
            if (!String.valueOf(e.getValue()).equals(String.valueOf(json.get(e.getKey())))) {
                return false;
            }
        }
        return true;
    }
}
