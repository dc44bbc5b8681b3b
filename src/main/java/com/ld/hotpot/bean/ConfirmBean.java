/*
 * Carries an order confirmation under data: the consumption amount, the delivery address and the
 * chosen SKU with its goods. The SKU level holds its own name, price and postage, and nests the
 * goods' name and head image one level further down.
 */
package com.ld.hotpot.bean;

public class ConfirmBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String consumptionMoney;
        /**
         * Reuses AddressListBean.DataBean, so these address fields match those of the address
         * list.
         */
        private AddressListBean.DataBean orderAddressVO;
        private SkuAndGoodsInfoVOBean skuAndGoodsInfoVO;

        public String getConsumptionMoney() {
            return consumptionMoney;
        }

        public AddressListBean.DataBean getOrderAddressVO() {
            return orderAddressVO;
        }

        public SkuAndGoodsInfoVOBean getSkuAndGoodsInfoVO() {
            return skuAndGoodsInfoVO;
        }

        public static class SkuAndGoodsInfoVOBean {
            private GoodsInfoVO goodsInfoVO;
            /**
             * isFreePostage is an int flag that reads 0 when the response omits it; postagePrice
             * is a separate string.
             */
            private int isFreePostage;
            private String name;
            private String postagePrice;
            private String price;

            public GoodsInfoVO getGoodsInfoVO() {
                return goodsInfoVO;
            }

            public int getIsFreePostage() {
                return isFreePostage;
            }

            public String getName() {
                return name;
            }

            public String getPostagePrice() {
                return postagePrice;
            }

            public String getPrice() {
                return price;
            }

            public static class GoodsInfoVO {
                private String headImg;
                private String name;

                public String getHeadImg() {
                    return headImg;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
