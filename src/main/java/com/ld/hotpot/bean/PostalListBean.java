/*
 * Holds a list of money records nested two levels down, under data and then records, each with an
 * amount, a reason and an int state.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class PostalListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reach it through getData().getRecords(). Either step is null when its key is absent, so
         * both need a check.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String money;
            private String reason;
            private int state;

            public String getMoney() {
                return money;
            }

            public String getReason() {
                return reason;
            }

            public int getState() {
                return state;
            }
        }
    }
}
