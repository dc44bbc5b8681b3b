/*
 * Describes one goods item in detail: header data, an image list, and a list of SKUs, each SKU
 * with its own prices and postage. There are no setters, but the list getters return the stored
 * lists themselves, so a change made to a returned list shows in the bean.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class MarketGoodsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String brand;
        private String details;
        /**
         * The elements are typed as Object, so each one must be checked or cast before use.
         */
        private List<Object> goodsImgList;
        private List<GoodsSkuListBean> goodsSkuList;
        private String headImg;
        private String id;
        private String minimumPrice;
        private String name;
        private String sales;

        public String getBrand() {
            return brand;
        }

        public String getDetails() {
            return details;
        }

        public List<Object> getGoodsImgList() {
            return goodsImgList;
        }

        public List<GoodsSkuListBean> getGoodsSkuList() {
            return goodsSkuList;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getId() {
            return id;
        }

        public String getMinimumPrice() {
            return minimumPrice;
        }

        public String getName() {
            return name;
        }

        public String getSales() {
            return sales;
        }

        public static class GoodsSkuListBean {
            private String id;
            /**
             * This is an int flag, so a missing key leaves it at 0, which reads the same as an
             * explicit 0.
             */
            private int isFreePostage;
            private String marketPrice;
            private String name;
            /**
             * Postage and prices arrive as strings, so any total that combines price and
             * postagePrice must parse both first.
             */
            private String postagePrice;
            private String price;

            public String getId() {
                return id;
            }

            public int getIsFreePostage() {
                return isFreePostage;
            }

            public String getMarketPrice() {
                return marketPrice;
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
        }
    }
}
