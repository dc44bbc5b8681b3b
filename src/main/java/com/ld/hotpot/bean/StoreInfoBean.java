/*
 * Holds a store's booking options under data: orderTableNum strings, a list of dates each with a
 * week string and a list of time strings, and a list of tables with id, name and serial.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class StoreInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> orderTableNum;
        /**
         * The getter returns the stored list, so sorting or filtering it in place changes this
         * bean for everyone holding it.
         */
        private List<StoreOrderTableDataTimeVOBean> storeOrderTableDataTimeVO;
        private List<TableSimpleVOListBean> tableSimpleVOList;

        public List<String> getOrderTableNum() {
            return orderTableNum;
        }

        public List<StoreOrderTableDataTimeVOBean> getStoreOrderTableDataTimeVO() {
            return storeOrderTableDataTimeVO;
        }

        public List<TableSimpleVOListBean> getTableSimpleVOList() {
            return tableSimpleVOList;
        }

        public static class StoreOrderTableDataTimeVOBean {
            private String date;
            /**
             * Each time here is a plain string, while StoreInfoNewBean declares the same key as a
             * list of objects, so the two beans expect different payload shapes for it.
             */
            private List<String> timeList;
            private String week;

            public String getDate() {
                return date;
            }

            public List<String> getTimeList() {
                return timeList;
            }

            public String getWeek() {
                return week;
            }
        }

        public static class TableSimpleVOListBean {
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
}
