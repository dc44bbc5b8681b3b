/*
 * Holds a list of table entries, each with an avatar and nickname, a food image and name, two head
 * counts, a distance, a state code and a price. Counts and price are strings while distance and
 * state are ints, so a missing count is null but a missing distance is 0.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class PinTableListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        /**
         * currentNum and specifiedNum are text and can be shown as is, but comparing them needs
         * parsing, since "10" sorts before "9" as strings.
         */
        private String currentNum;
        private int distance;
        private String foodsImg;
        private String foodsName;
        private String id;
        private String nickName;
        private String specifiedNum;
        private int state;
        private String userPrice;

        public String getAvatar() {
            return avatar;
        }

        public String getCurrentNum() {
            return currentNum;
        }

        public int getDistance() {
            return distance;
        }

        public String getFoodsImg() {
            return foodsImg;
        }

        public String getFoodsName() {
            return foodsName;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSpecifiedNum() {
            return specifiedNum;
        }

        public int getState() {
            return state;
        }

        public String getUserPrice() {
            return userPrice;
        }
    }
}
