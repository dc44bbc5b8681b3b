/*
 * Wraps one record with author fields, an image, text, a time and counts. attentionBtnDisplay,
 * praiseNum and praiseState have setters, so a caller can update them in place after a user
 * action. Every other field is read-only. commentNum is a String, so unlike praiseNum it must be
 * parsed before any arithmetic.
 */
package com.ld.hotpot.bean;

public class DamDetailBean {
    /**
     * A single object rather than a list as in the sibling list beans; it is null until filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int attentionBtnDisplay;
        private String avatar;
        private String commentNum;
        private String img;
        private String info;
        private String nickName;
        /**
         * Defaults to 0 when unfilled. An update is a read-modify-write through getPraiseNum and
         * setPraiseNum, e.g. 4 becomes 5, and nothing here keeps it in step with praiseState.
         */
        private int praiseNum;
        private int praiseState;
        private String time;
        private String userId;

        public int getAttentionBtnDisplay() {
            return attentionBtnDisplay;
        }

        public void setAttentionBtnDisplay(int attentionBtnDisplay) {
            this.attentionBtnDisplay = attentionBtnDisplay;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getImg() {
            return img;
        }

        public String getInfo() {
            return info;
        }

        public String getNickName() {
            return nickName;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getPraiseState() {
            return praiseState;
        }

        public void setPraiseState(int praiseState) {
            this.praiseState = praiseState;
        }

        public String getTime() {
            return time;
        }

        public String getUserId() {
            return userId;
        }
    }
}
