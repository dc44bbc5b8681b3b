/*
 * Models a list of tables under data, each with an id, a table name and a place, all strings. The
 * list is null when the response omits it.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class CanTableBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String place;
        private String tableName;

        public String getId() {
            return id;
        }

        public String getPlace() {
            return place;
        }

        public String getTableName() {
            return tableName;
        }
    }
}
