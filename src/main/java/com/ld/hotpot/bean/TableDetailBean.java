/*
 * Holds one table's detail under data: head counts, distance, a state code, reserve time and rule
 * text, a snapshot of the store and its food, the list of users at the table, and a UserStateVO
 * with one user's order id, pay money and pay state. The snapshot nests its own food lines. Nested
 * parts are null when absent, while every int field reads 0.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class TableDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * currentNum and specifiedNum are ints here while PinTableListBean holds them as strings,
         * so they compare without parsing; for example, currentNum 3 and specifiedNum 6 leave a
         * gap of 3.
         */
        private int currentNum;
        private int distance;
        private String reserveTime;
        private String rule;
        private SnapshotBean snapshot;
        private int specifiedNum;
        /**
         * The state code defaults to 0 when absent, and no meanings are mapped to its values here.
         */
        private int state;
        private List<TableUserListBean> tableUserList;
        private UserStateVO userStateVO;

        public int getCurrentNum() {
            return currentNum;
        }

        public int getDistance() {
            return distance;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public String getRule() {
            return rule;
        }

        public SnapshotBean getSnapshot() {
            return snapshot;
        }

        public int getSpecifiedNum() {
            return specifiedNum;
        }

        public int getState() {
            return state;
        }

        public List<TableUserListBean> getTableUserList() {
            return tableUserList;
        }

        public UserStateVO getUserStateVO() {
            return userStateVO;
        }

        public static class SnapshotBean {
            private String foodsImage;
            private List<FoodsListBean> foodsList;
            private String foodsName;
            /**
             * The price is kept as text, like goodsPrice and number in the food lines.
             */
            private String foodsPrice;
            private String storeAddress;
            /**
             * The elements are typed as Object, so each needs a check or cast before use.
             */
            private List<Object> storeImages;
            private String storeName;
            private String storeTel;
            private String tablePlace;
            private String tableSerial;

            public String getFoodsImage() {
                return foodsImage;
            }

            public List<FoodsListBean> getFoodsList() {
                return foodsList;
            }

            public String getFoodsName() {
                return foodsName;
            }

            public String getFoodsPrice() {
                return foodsPrice;
            }

            public String getStoreAddress() {
                return storeAddress;
            }

            public List<Object> getStoreImages() {
                return storeImages;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreTel() {
                return storeTel;
            }

            public String getTablePlace() {
                return tablePlace;
            }

            public String getTableSerial() {
                return tableSerial;
            }

            /**
             * This food line belongs to the snapshot and is a different type from
             * StoreDetailBean.DataBean.FoodsListBean, which has different fields.
             */
            public static class FoodsListBean {
                private String goodsName;
                private String goodsPrice;
                private String number;

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsPrice() {
                    return goodsPrice;
                }

                public String getNumber() {
                    return number;
                }
            }
        }

        /**
         * Holds one entry per user at the table; identity and payState are int codes that read 0
         * when absent.
         */
        public static class TableUserListBean {
            private String avatar;
            private int identity;
            private String joinTime;
            private String nickName;
            private int payState;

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

            public int getPayState() {
                return payState;
            }
        }

        /**
         * Shares avatar, identity, nickName and payState with TableUserListBean but adds orderId
         * and payMoney, so it is a separate type and neither can be assigned to the other.
         */
        public static class UserStateVO {
            private String avatar;
            private int identity;
            private String nickName;
            /**
             * This is null when the key is absent, so it must be checked before use.
             */
            private String orderId;
            /**
             * Money is kept as text, so parse it before any arithmetic: "9.5" + "1" as strings
             * gives "9.51".
             */
            private String payMoney;
            private int payState;

            public String getAvatar() {
                return avatar;
            }

            public int getIdentity() {
                return identity;
            }

            public String getNickName() {
                return nickName;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getPayMoney() {
                return payMoney;
            }

            public int getPayState() {
                return payState;
            }
        }
    }
}
