/*
 * Holds a list of order records. Each record has four int codes (canRefund, orderState, orderType
 * and overState), an orderRealMoney String, and a goodsSnapshot list of line items. No setters
 * exist, so every value is as filled. An int code missing from the filled data reads as 0, which
 * cannot be told apart from a real 0.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class FoodsOrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int canRefund;
        /**
         * Each line carries its own goodsTotalPrice String. Nothing here checks that the lines add
         * up to orderRealMoney.
         */
        private List<GoodsSnapshotBean> goodsSnapshot;
        private String id;
        private String orderRealMoney;
        private int orderState;
        private int orderType;
        private int overState;

        public int getCanRefund() {
            return canRefund;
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

        public int getOverState() {
            return overState;
        }

        public static class GoodsSnapshotBean {
            private String goodsTotalPrice;
            private String headImg;
            private String info;
            private String name;
            private String num;

            public String getGoodsTotalPrice() {
                return goodsTotalPrice;
            }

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
