/*
 * Holds a list of commission entries, each linking a user's avatar and nickname to a goods item,
 * an order amount, a proportion, a commission amount, and pay and refund times.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class ShareDetailListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String commissionMoney;
        private String commissionTypeName;
        private String goodsHeadImg;
        private String goodsName;
        private String nickName;
        private String orderMoney;
        private String payTime;
        /**
         * proportion, orderMoney and commissionMoney are independent strings. Nothing here derives
         * one from the others; for example, 100 at 0.1 is never turned into 10 by this class.
         */
        private String proportion;
        /**
         * This is a plain string, and no other field here marks whether a refund happened.
         */
        private String refundTime;

        public String getAvatar() {
            return avatar;
        }

        public String getCommissionMoney() {
            return commissionMoney;
        }

        public String getCommissionTypeName() {
            return commissionTypeName;
        }

        public String getGoodsHeadImg() {
            return goodsHeadImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getProportion() {
            return proportion;
        }

        public String getRefundTime() {
            return refundTime;
        }
    }
}
