/*
 * Wraps one detail with three parts: goodsSkuDetailsVO describing the goods, legUpGroupMarket
 * carrying activityPrice and secondNum, and a rule String. goodsSkuDetailsVO nests a goodsSkuVO
 * with one SKU's id, prices and postage. A caller reaches the price through two levels, e.g.
 * getData().getGoodsSkuDetailsVO().getGoodsSkuVO().getMarketPrice(). Each level is null when
 * unfilled, and all fields are read-only.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class GroupGoodsDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GoodsSkuDetailsVOBean goodsSkuDetailsVO;
        private LegUpGroupMarketBean legUpGroupMarket;
        private String rule;

        public GoodsSkuDetailsVOBean getGoodsSkuDetailsVO() {
            return goodsSkuDetailsVO;
        }

        public LegUpGroupMarketBean getLegUpGroupMarket() {
            return legUpGroupMarket;
        }

        public String getRule() {
            return rule;
        }

        public static class GoodsSkuDetailsVOBean {
            private String brand;
            private String details;
            /**
             * Typed List<Object>, so a caller must check or cast each element.
             */
            private List<Object> goodsImgList;
            private GoodsSkuVOBean goodsSkuVO;
            private String headImg;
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

            public GoodsSkuVOBean getGoodsSkuVO() {
                return goodsSkuVO;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getName() {
                return name;
            }

            public String getSales() {
                return sales;
            }

            public static class GoodsSkuVOBean {
                private String id;
                /**
                 * An int defaulting to 0. This class does not tie postagePrice to isFreePostage,
                 * so a caller choosing what to show reads both.
                 */
                private int isFreePostage;
                private String marketPrice;
                private String name;
                private String postagePrice;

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
            }
        }

        /**
         * activityPrice sits here while marketPrice sits in goodsSkuVO. Comparing them means
         * reading two branches and parsing both, e.g. "99" against "79".
         */
        public static class LegUpGroupMarketBean {
            private String activityPrice;
            private String secondNum;

            public String getActivityPrice() {
                return activityPrice;
            }

            public String getSecondNum() {
                return secondNum;
            }
        }
    }
}
