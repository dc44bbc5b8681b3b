/*
 * Models a single rank entry under data. Every field, counts and amounts included, is kept as the
 * string the response gives. Access is through getters only, so the values cannot be changed once
 * parsed.
 */
package com.ld.hotpot.activity.user;

public class MyRankBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String borderColor;
        private String identityName;
        private String isAttention;
        private String nickName;
        /**
         * rownum stays a string; a caller that needs a number must parse it.
         */
        private String rownum;
        private String sumCommission;
        private String sumNum;
        private String totalPerformance;
        private String userId;

        public String getAvatar() {
            return avatar;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getIsAttention() {
            return isAttention;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRownum() {
            return rownum;
        }

        public String getSumCommission() {
            return sumCommission;
        }

        public String getSumNum() {
            return sumNum;
        }

        public String getTotalPerformance() {
            return totalPerformance;
        }

        public String getUserId() {
            return userId;
        }
    }
}
