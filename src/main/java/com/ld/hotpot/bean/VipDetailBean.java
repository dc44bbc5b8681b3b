/*
 * Getter-only model of one VIP goods item, reached as data, then vipGoodsVO, then the goods
 * fields. Its contents are a nested list of rows, each a name, a number and a unit. Each level may
 * be null when unset, so a read through the chain needs a check at every step.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class VipDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VipGoodsVOBean vipGoodsVO;

        public VipGoodsVOBean getVipGoodsVO() {
            return vipGoodsVO;
        }

        public static class VipGoodsVOBean {
            /**
             * The element type is Object, so callers must cast or convert each image entry
             * themselves.
             */
            private List<Object> images;
            private String name;
            private String price;
            private String richText;
            /**
             * One row per included good; number and unit are kept apart as text.
             */
            private List<VipGoodsNumberListBean> vipGoodsNumberList;

            public List<Object> getImages() {
                return images;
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

            public List<VipGoodsNumberListBean> getVipGoodsNumberList() {
                return vipGoodsNumberList;
            }

            public static class VipGoodsNumberListBean {
                private String goodsName;
                private String number;
                private String unit;

                public String getGoodsName() {
                    return goodsName;
                }

                public String getNumber() {
                    return number;
                }

                public String getUnit() {
                    return unit;
                }
            }
        }
    }
}
