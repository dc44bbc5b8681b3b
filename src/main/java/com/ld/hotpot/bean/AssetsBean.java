/*
 * Carries three totals under data, share, totalAmount and totalOrders. Each is kept as a string,
 * so any number formatting is left to the reader.
 */
package com.ld.hotpot.bean;

public class AssetsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String share;
        private String totalAmount;
        private String totalOrders;

        public String getShare() {
            return share;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTotalOrders() {
            return totalOrders;
        }
    }
}
