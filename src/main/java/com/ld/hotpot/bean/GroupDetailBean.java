/*
 * Wraps one group record: its id and skuId, the state and organizerState codes, currentNum,
 * secondNum, an end time, a price and a rule. It also carries a goodsVO product summary and a
 * userList of members, each with an identity code and a join time. Everything is read through
 * getters only. currentNum and secondNum are ints here, while GroupGoodsBean and
 * GroupGoodsDetailBean keep secondNum as a String.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class GroupDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so it can be compared with userList's size directly, e.g. 3 against a list of 3.
         * Nothing here keeps the two equal, and userList is null when unfilled.
         */
        private int currentNum;
        private String endTime;
        private GoodsVO goodsVO;
        private String id;
        private int organizerState;
        private String price;
        private String rule;
        /**
         * Moving this value to or from the String secondNum of the other group beans needs
         * conversion, e.g. Integer.parseInt("5").
         */
        private int secondNum;
        private String skuId;
        private int state;
        private List<UserListBean> userList;

        public int getCurrentNum() {
            return currentNum;
        }

        public String getEndTime() {
            return endTime;
        }

        public GoodsVO getGoodsVO() {
            return goodsVO;
        }

        public String getId() {
            return id;
        }

        public int getOrganizerState() {
            return organizerState;
        }

        public String getPrice() {
            return price;
        }

        public String getRule() {
            return rule;
        }

        public int getSecondNum() {
            return secondNum;
        }

        public String getSkuId() {
            return skuId;
        }

        public int getState() {
            return state;
        }

        public List<UserListBean> getUserList() {
            return userList;
        }

        /**
         * Has its own id field, separate from the enclosing record's id and from skuId; its sales
         * and firstDiscount are Strings.
         */
        public static class GoodsVO {
            private String firstDiscount;
            private String goodsName;
            private String headImg;
            private String id;
            private String sales;
            private String skuName;

            public String getFirstDiscount() {
                return firstDiscount;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getId() {
                return id;
            }

            public String getSales() {
                return sales;
            }

            public String getSkuName() {
                return skuName;
            }
        }

        public static class UserListBean {
            private String avatar;
            /**
             * An int code per member, defaulting to 0 when unfilled.
             */
            private int identity;
            private String joinTime;
            private String nickName;

            public String getAvatar() {
                return avatar;
            }

            public int getIdentity() {
                return identity;
            }

            public String getJoinTime() {
                return joinTime;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
