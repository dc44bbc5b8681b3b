/*
 * Holds a balance, a maximum withdrawal amount, a tax point and an isBindWx value, all as strings
 * nested under data.
 */
package com.ld.hotpot.bean;

public class PostalInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;
        /**
         * This is a string, not a boolean, so a caller must compare it against the exact text it
         * receives.
         */
        private String isBindWx;
        private String maximumWithdrawalAmount;
        private String withdrawalTaxPoint;

        public String getBalance() {
            return balance;
        }

        public String getIsBindWx() {
            return isBindWx;
        }

        public String getMaximumWithdrawalAmount() {
            return maximumWithdrawalAmount;
        }

        public String getWithdrawalTaxPoint() {
            return withdrawalTaxPoint;
        }
    }
}
