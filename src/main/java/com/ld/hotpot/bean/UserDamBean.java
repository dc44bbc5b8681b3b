/*
 * Model for a user's posted items. The text fields are getter-only, while the like count and like
 * state have setters, so a shown item can be changed in place. Unset fields stay null, or 0 for
 * the two ints.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class UserDamBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The comment count is text while the like count is an int, so the two are handled
         * differently.
         */
        private String commentNum;
        private String id;
        private String img;
        private String info;
        private int praiseNum;
        private int praiseState;
        private String time;
        private String type;
        private String userId;

        public String getCommentNum() {
            return commentNum;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getInfo() {
            return info;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * The like pair has the only setters in this bean, and each setter changes just its own
         * field.
         */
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

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }
    }
}
