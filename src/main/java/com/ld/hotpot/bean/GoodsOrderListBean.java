/*
 * Holds a list of order records like FoodsOrderBean's. Each record adds a deliveryMode String and
 * drops overState, and its snapshot lines have no goodsTotalPrice. All values are read-only, and
 * the int codes default to 0 when unfilled.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class GoodsOrderListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int canRefund;
        /**
         * A String, unlike the int codes next to it, so a caller compares its text.
         */
        private String deliveryMode;
        private List<GoodsSnapshotBean> goodsSnapshot;
        private String id;
        private String orderRealMoney;
        private int orderState;
        private int orderType;

        public int getCanRefund() {
            return canRefund;
        }

        public String getDeliveryMode() {
            return deliveryMode;
        }

        public List<GoodsSnapshotBean> getGoodsSnapshot() {
            return goodsSnapshot;
        }

        public String getId() {
            return id;
        }

        public String getOrderRealMoney() {
            return orderRealMoney;
        }

        public int getOrderState() {
            return orderState;
        }

        public int getOrderType() {
            return orderType;
        }

        /**
         * With no per-line total here, orderRealMoney is the only money field in the record.
         */
        public static class GoodsSnapshotBean {
            private String headImg;
            private String info;
            private String name;
            private String num;

            public String getHeadImg() {
                return headImg;
            }

            public String getInfo() {
                return info;
            }

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
