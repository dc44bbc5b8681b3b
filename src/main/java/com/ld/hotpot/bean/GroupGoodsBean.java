/*
 * Holds a list of read-only entries with id, goods name, image, sales, activityPrice and
 * secondNum. All six are Strings, so any numeric use needs parsing, e.g. "3" to 3. The secondNum
 * here is a String, unlike the int in GroupDetailBean.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class GroupGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String activityPrice;
        private String goodsName;
        private String headImg;
        private String id;
        private String sales;
        private String secondNum;

        public String getActivityPrice() {
            return activityPrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getId() {
            return id;
        }

        public String getSales() {
            return sales;
        }

        public String getSecondNum() {
            return secondNum;
        }
    }
}
