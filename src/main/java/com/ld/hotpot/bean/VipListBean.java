/*
 * Getter-only model of a VIP goods listing: data holds vipGoodsPage, whose records are the items,
 * each with an id, name, price and head image as text. Any level can be null when unset.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class VipListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private vipGoodsPageBean vipGoodsPage;

        public vipGoodsPageBean getVipGoodsPage() {
            return vipGoodsPage;
        }

        public static class vipGoodsPageBean {
            /**
             * The item list; it is null rather than empty when unset.
             */
            private List<RecordsBean> records;

            public List<RecordsBean> getRecords() {
                return records;
            }

            public static class RecordsBean {
                private String headImage;
                private String id;
                private String name;
                private String price;

                public String getHeadImage() {
                    return headImage;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
