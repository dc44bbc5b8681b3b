/*
 * Wraps one item detail: name, head image, rich text, sales, three price-like Strings and a list
 * of component lines, each with a name, price and number. All fields are read-only. Every amount
 * is a String, so a line total needs parsing first, e.g. "12.5" times "2" gives 25.0.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class FoodDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String consumptionMoney;
        private List<FoodsDetailsListBean> foodsDetailsList;
        private String headImage;
        private String marketPrice;
        private String name;
        private String price;
        /**
         * Kept as one String, which this class neither splits nor interprets.
         */
        private String richText;
        private String sales;

        public String getConsumptionMoney() {
            return consumptionMoney;
        }

        public List<FoodsDetailsListBean> getFoodsDetailsList() {
            return foodsDetailsList;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getRichText() {
            return richText;
        }

        public String getSales() {
            return sales;
        }

        /**
         * Lines appear in whatever order the filled list holds; this class does not sort them.
         */
        public static class FoodsDetailsListBean {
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
}
