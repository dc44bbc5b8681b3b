/*
 * Carries a confirmation under data with one flat goods entry and the delivery address, in the
 * same entry type as the address list. Unlike ConfirmBean, the goods name, SKU name, activity
 * price and postage all sit on one object, with no nested goods level.
 */
package com.ld.hotpot.bean;

public class ConfirmGroupBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private LegUpGroupGoodsVOBean legUpGroupGoodsVO;
        private AddressListBean.DataBean orderAddressVO;

        public LegUpGroupGoodsVOBean getLegUpGroupGoodsVO() {
            return legUpGroupGoodsVO;
        }

        public AddressListBean.DataBean getOrderAddressVO() {
            return orderAddressVO;
        }

        public static class LegUpGroupGoodsVOBean {
            private String activityPrice;
            private String goodsName;
            private String headImg;
            /**
             * isFreePostage is an int, so an omitted key reads as 0.
             */
            private int isFreePostage;
            private String postagePrice;
            private String skuName;

            public String getActivityPrice() {
                return activityPrice;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getIsFreePostage() {
                return isFreePostage;
            }

            public String getPostagePrice() {
                return postagePrice;
            }

            public String getSkuName() {
                return skuName;
            }
        }
    }
}
