/*
 * Models a list of statistics records under data.records. Each record names a store and a table
 * serial, with an order count and an order amount for a date or a date range.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class AssetsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String dateToDate;
            /**
             * The field name must match the response key for the value to be filled, so oderCount
             * keeps its spelling.
             */
            private String oderCount;
            private String orderAmountCount;
            private String statisticsDate;
            private String storeName;
            private String tableSerial;

            public String getDateToDate() {
                return dateToDate;
            }

            public String getOderCount() {
                return oderCount;
            }

            public String getOrderAmountCount() {
                return orderAmountCount;
            }

            public String getStatisticsDate() {
                return statisticsDate;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getTableSerial() {
                return tableSerial;
            }
        }
    }
}
