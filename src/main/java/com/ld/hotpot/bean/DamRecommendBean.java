/*
 * Holds a list of read-only records with text, images, a jump code with its parameter, and a float
 * width and height. No setters exist, so a value changes only when the record is replaced.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class DamRecommendBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String additional;
        private String avatar;
        private String headImg;
        /**
         * width and height default to 0 when unfilled, e.g. 300 by 200 gives a ratio of 1.5. A
         * ratio taken with a height of 0 yields Infinity or NaN from float division rather than an
         * exception.
         */
        private float height;
        private String jumpParam;
        /**
         * An int code paired with the String jumpParam; both are only read.
         */
        private int jumpType;
        private String nickName;
        private String title;
        private float width;

        public String getAdditional() {
            return additional;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getHeadImg() {
            return headImg;
        }

        public float getHeight() {
            return height;
        }

        public String getJumpParam() {
            return jumpParam;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTitle() {
            return title;
        }

        public float getWidth() {
            return width;
        }
    }
}
