/*
 * Carries a confirmation under data with the goods' head image, name and price, plus an order
 * address.
 */
package com.ld.hotpot.bean;

public class ConfirmVipBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GoodsBaseInfoVOBean goodsBaseInfoVO;
        private OrderAddressVOBean orderAddressVO;

        public GoodsBaseInfoVOBean getGoodsBaseInfoVO() {
            return goodsBaseInfoVO;
        }

        public OrderAddressVOBean getOrderAddressVO() {
            return orderAddressVO;
        }

        public static class GoodsBaseInfoVOBean {
            private String headImage;
            private String name;
            /**
             * price is an int here, while the other confirmation beans keep prices as strings. A
             * missing key reads as 0.
             */
            private int price;

            public String getHeadImage() {
                return headImage;
            }

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
