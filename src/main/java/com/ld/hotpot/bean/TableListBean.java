/*
 * Getter-only response model whose data is a list of tables, each an id, a name and a serial kept
 * as text. Nothing here sets the fields, so any that are left unset read as null.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class TableListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String tableName;
        private String tableSerial;

        public String getId() {
            return id;
        }

        public String getTableName() {
            return tableName;
        }

        public String getTableSerial() {
            return tableSerial;
        }
    }
}
