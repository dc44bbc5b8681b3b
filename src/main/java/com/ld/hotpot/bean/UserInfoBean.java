/*
 * Getter-only model of one user's profile: unlike the list beans, data is a single object, null if
 * the response had none. Balances and totals are strings, and isCredentials is an int that reads 0
 * when unset.
 */
package com.ld.hotpot.bean;

public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        /**
         * Money values are text, so parse them before comparing or adding.
         */
        private String balance;
        private String consumptionMoney;
        private String identityName;
        private int isCredentials;
        private String nickName;
        private String qrCode;
        private String totalIntegral;
        private String vipId;
        private String vipPreId;

        public String getAvatar() {
            return avatar;
        }

        public String getBalance() {
            return balance;
        }

        public String getConsumptionMoney() {
            return consumptionMoney;
        }

        public String getIdentityName() {
            return identityName;
        }

        public int getIsCredentials() {
            return isCredentials;
        }

        public String getNickName() {
            return nickName;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getTotalIntegral() {
            return totalIntegral;
        }

        public String getVipId() {
            return vipId;
        }

        public String getVipPreId() {
            return vipPreId;
        }
    }
}
