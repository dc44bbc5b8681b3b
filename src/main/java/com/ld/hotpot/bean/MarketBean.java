/*
 * Wraps one record with three lists: banners, categories, and goods groups. Each goods group
 * carries an id, a name and its own list of goods entries. CategoryListBean is the only shown type
 * with an explicit constructor. That constructor removes the implicit no-argument one, so code
 * that builds a category must supply all three values. Everything else is read-only through
 * getters.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class MarketBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerListBean> bannerList;
        private List<CategoryListBean> categoryList;
        private List<GoodsDataListBean> goodsDataList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public List<GoodsDataListBean> getGoodsDataList() {
            return goodsDataList;
        }

        public static class BannerListBean {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }

        public static class CategoryListBean {
            private String id;
            private String imgUrl;
            private String name;

            /**
             * The arguments run id, name, imgUrl, unlike the field order id, imgUrl, name.
             * Swapping the last two still compiles because both are Strings.
             */
            public CategoryListBean(String id, String name, String imgUrl) {
                this.id = id;
                this.name = name;
                this.imgUrl = imgUrl;
            }

            public String getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Nesting is two levels deep, so listing every goods entry means iterating the groups and
         * then each group's list, e.g. 2 groups of 3 entries give 6.
         */
        public static class GoodsDataListBean {
            private List<GoodsDataVOListBean> goodsDataVOList;
            private String id;
            private String name;

            public List<GoodsDataVOListBean> getGoodsDataVOList() {
                return goodsDataVOList;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * Has the same fields as HomePageGoodsDataVOListBean; minimumPrice is a String, so
             * comparing prices needs parsing.
             */
            public static class GoodsDataVOListBean {
                private String headImg;
                private String id;
                private String minimumPrice;
                private String name;
                private String sales;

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
            }
        }
    }
}
