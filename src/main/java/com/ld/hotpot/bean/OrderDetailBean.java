/*
 * Holds one order's details: money totals, int state codes, receiver contact and a snapshot list
 * of the goods in the order, each with name, count and line total. The ints are plain codes whose
 * meanings are not defined here, and every money value is a string.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class OrderDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * canRefund, deliveryMode, orderState and orderType default to 0 when the key is absent,
         * so 0 cannot tell a missing value from a real one.
         */
        private int canRefund;
        private String createTime;
        private int deliveryMode;
        /**
         * goodsRealMoney, orderRealMoney, orderTotalMoney and postageMoney are kept as text.
         * Comparing or adding them needs parsing, because string order is not numeric order:
         * "9.00" sorts after "10.00".
         */
        private String goodsRealMoney;
        /**
         * The getter returns this list itself, so a caller that edits it changes the bean.
         */
        private List<GoodsSnapshotBean> goodsSnapshot;
        private String id;
        private String orderRealMoney;
        private int orderState;
        private String orderTotalMoney;
        private int orderType;
        private String postageMoney;
        private String receiverName;
        private String receiverPhone;
        private String receivingAddress;

        public int getCanRefund() {
            return canRefund;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDeliveryMode() {
            return deliveryMode;
        }

        public String getGoodsRealMoney() {
            return goodsRealMoney;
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

        public String getOrderTotalMoney() {
            return orderTotalMoney;
        }

        public int getOrderType() {
            return orderType;
        }

        public String getPostageMoney() {
            return postageMoney;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public String getReceivingAddress() {
            return receivingAddress;
        }

        public static class GoodsSnapshotBean {
            private String goodsTotalPrice;
            private String headImg;
            private String info;
            private String name;
            /**
             * The count is text, like goodsTotalPrice, so a caller that multiplies with it must
             * parse it.
             */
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
