/*
 * Holds a list of store summaries with an id, name, image, start and end time strings, an int
 * distance and an int type.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class StoreListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * distance and type are ints that default to 0, so an entry without a distance reads as 0
         * and comes first when the list is sorted by distance in ascending order.
         */
        private int distance;
        private String endTime;
        private String headImage;
        private String id;
        private String startTime;
        private String storeName;
        private int type;

        public int getDistance() {
            return distance;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStoreName() {
            return storeName;
        }

        public int getType() {
            return type;
        }
    }
}
