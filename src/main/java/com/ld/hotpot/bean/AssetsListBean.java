/*
 * Groups tables by store: data is a list of stores, each with its name and a list of tables given
 * by id and table serial.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class AssetsListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String storeName;
        private List<TableUserSimpleVOListBean> tableUserSimpleVOList;

        public String getStoreName() {
            return storeName;
        }

        /**
         * Tables belong to their store entry, so a table is reached by its store's index first and
         * then its own index.
         */
        public List<TableUserSimpleVOListBean> getTableUserSimpleVOList() {
            return tableUserSimpleVOList;
        }

        public static class TableUserSimpleVOListBean {
            private String id;
            private String tableSerial;

            public String getId() {
                return id;
            }

            public String getTableSerial() {
                return tableSerial;
            }
        }
    }
}
