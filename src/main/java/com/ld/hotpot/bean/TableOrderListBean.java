/*
 * Getter-only response model for a list of table orders. Each entry carries its batch, counts and
 * amount as text, an int state, and a nested snapshot of the food and store. Nothing here sets the
 * fields, so unset ones stay null, or 0 for state.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class TableOrderListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String batch;
        private String currentNum;
        /**
         * The amount is kept as text, so any arithmetic on it needs parsing first.
         */
        private String payMoney;
        /**
         * This nested object is null when unset, so callers must check it before reading the food
         * or store names.
         */
        private SnapshotBean snapshot;
        private String specifiedNum;
        /**
         * The only int here, so it reads 0 rather than null when unset.
         */
        private int state;

        public String getBatch() {
            return batch;
        }

        public String getCurrentNum() {
            return currentNum;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public SnapshotBean getSnapshot() {
            return snapshot;
        }

        public String getSpecifiedNum() {
            return specifiedNum;
        }

        public int getState() {
            return state;
        }

        public static class SnapshotBean {
            private String foodsImage;
            private String foodsName;
            private String storeName;

            public String getFoodsImage() {
                return foodsImage;
            }

            public String getFoodsName() {
                return foodsName;
            }

            public String getStoreName() {
                return storeName;
            }
        }
    }
}
