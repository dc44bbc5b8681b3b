/*
 * Holds two key-value lists under data, one of income entries and one of expenditure entries, each
 * entry made of a key string and a value string.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class StorePaymentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ExpenditureListBean> expenditureList;
        private List<IncomeListBean> incomeList;

        public List<ExpenditureListBean> getExpenditureList() {
            return expenditureList;
        }

        public List<IncomeListBean> getIncomeList() {
            return incomeList;
        }

        /**
         * ExpenditureListBean and IncomeListBean have the same fields but are separate types, so a
         * list of one cannot be passed where the other is expected without copying.
         */
        public static class ExpenditureListBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        public static class IncomeListBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
