/*
 * Holds a list of reservations, each with an eat time, a store name and image, inOrOut, a number
 * and an int order status.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class ReservationListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String eatDateTime;
        private String headImage;
        private String inOrOut;
        private String number;
        /**
         * This defaults to 0 when absent, and no meanings are mapped to its values here, so any
         * branching on status lives with the caller.
         */
        private int orderStatus;
        private String storeName;

        public String getEatDateTime() {
            return eatDateTime;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getInOrOut() {
            return inOrOut;
        }

        public String getNumber() {
            return number;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getStoreName() {
            return storeName;
        }
    }
}
