/*
 * Holds one store's detail under data: a distance, a store record with hours, phone, images and
 * int flags, and a list of foods with price and sales. The store and the foods list are null when
 * absent, while the int fields distance, canBeBooked and type read 0.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class StoreDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The distance is an int, and its unit is not stated here, so display code must already
         * know it.
         */
        private int distance;
        private List<FoodsListBean> foodsList;
        private StoreBean store;

        public int getDistance() {
            return distance;
        }

        public List<FoodsListBean> getFoodsList() {
            return foodsList;
        }

        public StoreBean getStore() {
            return store;
        }

        public static class FoodsListBean {
            private String headImage;
            private String id;
            private String name;
            private String price;
            private String sales;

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

            public String getSales() {
                return sales;
            }
        }

        public static class StoreBean {
            /**
             * This is an int flag where a missing key and 0 look the same, so a caller testing it
             * treats an absent value as 0.
             */
            private int canBeBooked;
            /**
             * startTime and endTime are strings, so checking whether a moment falls between them
             * needs parsing in whatever format they arrive.
             */
            private String endTime;
            private String headImage;
            /**
             * The elements are typed as Object, so each must be checked or cast before use.
             */
            private List<Object> images;
            private String startTime;
            private String storeName;
            private String tel;
            private int type;

            public int getCanBeBooked() {
                return canBeBooked;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getHeadImage() {
                return headImage;
            }

            public List<Object> getImages() {
                return images;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getTel() {
                return tel;
            }

            public int getType() {
                return type;
            }
        }
    }
}
