/*
 * Holds a list of read-only entries with goods and SKU names, an image, activityPrice and
 * batchNum. Each entry also has two int codes, organizerState and state, which default to 0 when
 * unfilled. GroupDetailBean.DataBean carries the same two codes, but the types share no parent, so
 * code handling both reads each type separately.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class GroupListsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String activityPrice;
        private String batchNum;
        private String goodsName;
        private String headImg;
        private int organizerState;
        private String skuName;
        private int state;

        public String getActivityPrice() {
            return activityPrice;
        }

        public String getBatchNum() {
            return batchNum;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getOrganizerState() {
            return organizerState;
        }

        public String getSkuName() {
            return skuName;
        }

        public int getState() {
            return state;
        }
    }
}
