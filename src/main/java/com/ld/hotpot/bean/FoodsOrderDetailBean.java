/*
 * Wraps one order detail as a tree. At the top are the order's own fields. Below them sit a
 * foodsInfo item with its component lines, a tableInfoVO holding a store snapshot, and a
 * verificationCodeVO. Each level is a nested static class reached only through getters, so a
 * caller walks down, e.g. getData().getTableInfoVO().getSnapshot().getStoreName(). Any link left
 * null ends that walk with a NullPointerException. No setters exist anywhere in the tree, so the
 * whole structure is read-only.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class FoodsOrderDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * orderState and orderType are ints defaulting to 0, while orderRealMoney and createTime stay
     * Strings.
     */
    public static class DataBean {
        private String createTime;
        private FoodsInfoBean foodsInfo;
        private String id;
        private String orderRealMoney;
        private int orderState;
        private int orderType;
        private String remarks;
        /**
         * foodsInfo, tableInfoVO and verificationCodeVO can each be null on their own, so a caller
         * checks every one before reading below it.
         */
        private TableInfoVO tableInfoVO;
        private VerificationCodeVO verificationCodeVO;

        public String getCreateTime() {
            return createTime;
        }

        public FoodsInfoBean getFoodsInfo() {
            return foodsInfo;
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

        public String getRemarks() {
            return remarks;
        }

        public TableInfoVO getTableInfoVO() {
            return tableInfoVO;
        }

        public VerificationCodeVO getVerificationCodeVO() {
            return verificationCodeVO;
        }

        public static class FoodsInfoBean {
            /**
             * These lines match FoodDetailBean's component lines field for field but are a
             * separate type, so moving values across means copying each field.
             */
            private List<FoodsDetailsVOListBean> foodsDetailsVOList;
            private String headImage;
            private String info;
            private String name;
            private String price;

            public List<FoodsDetailsVOListBean> getFoodsDetailsVOList() {
                return foodsDetailsVOList;
            }

            public String getHeadImage() {
                return headImage;
            }

            public String getInfo() {
                return info;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public static class FoodsDetailsVOListBean {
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

        public static class TableInfoVO {
            /**
             * currentNum and specifiedNum are both Strings, so comparing them as counts needs
             * parsing: as text "9" is greater than "10".
             */
            private String currentNum;
            private String reserveTime;
            /**
             * Holds the store name, address, phone, images and table place and serial, one level
             * below the reserve time.
             */
            private SnapshotBean snapshot;
            private String specifiedNum;

            public String getCurrentNum() {
                return currentNum;
            }

            public String getReserveTime() {
                return reserveTime;
            }

            public SnapshotBean getSnapshot() {
                return snapshot;
            }

            public String getSpecifiedNum() {
                return specifiedNum;
            }

            public static class SnapshotBean {
                private String storeAddress;
                /**
                 * Typed List<Object>, so its elements carry no compile-time type, and a caller
                 * must check or cast each one.
                 */
                private List<Object> storeImages;
                private String storeName;
                private String storeTel;
                private String tablePlace;
                private String tableSerial;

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
            }
        }

        public static class VerificationCodeVO {
            /**
             * An int, so a missing value reads as 0.
             */
            private int isValid;
            /**
             * qrCode and verificationNumber are separate Strings; nothing here derives one from
             * the other.
             */
            private String qrCode;
            private String verificationNumber;

            public int getIsValid() {
                return isValid;
            }

            public String getQrCode() {
                return qrCode;
            }

            public String getVerificationNumber() {
                return verificationNumber;
            }
        }
    }
}
