/*
 * Holds a list of per-store records nested under data and then records, each with a store id and
 * name, income, expenditure, profit and two date strings.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class StoreAssetsBean {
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
            /**
             * dateToDate and statisticsDate are free strings whose format is not fixed here.
             */
            private String dateToDate;
            private String expenditure;
            private String income;
            /**
             * Profit arrives as its own string, and nothing here checks that it equals income
             * minus expenditure: "100" and "30" need not come with "70".
             */
            private String profit;
            private String statisticsDate;
            private String storeId;
            private String storeName;

            public String getDateToDate() {
                return dateToDate;
            }

            public String getExpenditure() {
                return expenditure;
            }

            public String getIncome() {
                return income;
            }

            public String getProfit() {
                return profit;
            }

            public String getStatisticsDate() {
                return statisticsDate;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }
        }
    }
}
