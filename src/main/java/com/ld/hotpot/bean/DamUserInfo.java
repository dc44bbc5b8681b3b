/*
 * Wraps one user profile record with identity fields, an avatar, three counts and vipIdentityId.
 * Only attentionBtnDisplay has a setter, so it is the one value a caller can flip in place. The
 * counts attentionNum, dynamicNum and fansNum are Strings and do not change when it does.
 */
package com.ld.hotpot.bean;

public class DamUserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The only int here, defaulting to 0 when unfilled.
         */
        private int attentionBtnDisplay;
        private String attentionNum;
        private String avatar;
        private String dynamicNum;
        private String fansNum;
        private String identityName;
        private String nickName;
        private String userId;
        private String vipIdentityId;

        public int getAttentionBtnDisplay() {
            return attentionBtnDisplay;
        }

        public void setAttentionBtnDisplay(int attentionBtnDisplay) {
            this.attentionBtnDisplay = attentionBtnDisplay;
        }

        public String getAttentionNum() {
            return attentionNum;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDynamicNum() {
            return dynamicNum;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public String getVipIdentityId() {
            return vipIdentityId;
        }
    }
}
