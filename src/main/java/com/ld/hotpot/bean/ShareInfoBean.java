/*
 * Holds one account's commission summary: balance, withdrawals, performance totals, counts,
 * release amounts and dates. Most values are strings, while directPerformanceSupport, isCompany
 * and teamPerformanceSupport are int flags that read 0 when absent.
 */
package com.ld.hotpot.bean;

public class ShareInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;
        /**
         * commissionDate and suggestedWithdrawalDate are plain strings, so any date arithmetic
         * needs parsing against the format they arrive in.
         */
        private String commissionDate;
        /**
         * The counts are text, so adding directCount and nonDirectCount needs parsing: "3" + "4"
         * as strings gives "34", not 7.
         */
        private String directCount;
        private String directPerformance;
        private int directPerformanceSupport;
        private int isCompany;
        private String lastMonthHasReleased;
        private String nonDirectCount;
        private String suggestedWithdrawalDate;
        private String teamCount;
        private int teamPerformanceSupport;
        /**
         * thisMonthToBeReleased and lastMonthHasReleased are separate amounts, and nothing here
         * adds either of them into balance.
         */
        private String thisMonthToBeReleased;
        private String totalPerformance;
        private String totalWithdraw;

        public String getBalance() {
            return balance;
        }

        public String getCommissionDate() {
            return commissionDate;
        }

        public String getDirectCount() {
            return directCount;
        }

        public String getDirectPerformance() {
            return directPerformance;
        }

        public int getDirectPerformanceSupport() {
            return directPerformanceSupport;
        }

        public int getIsCompany() {
            return isCompany;
        }

        public String getLastMonthHasReleased() {
            return lastMonthHasReleased;
        }

        public String getNonDirectCount() {
            return nonDirectCount;
        }

        public String getSuggestedWithdrawalDate() {
            return suggestedWithdrawalDate;
        }

        public String getTeamCount() {
            return teamCount;
        }

        public int getTeamPerformanceSupport() {
            return teamPerformanceSupport;
        }

        public String getThisMonthToBeReleased() {
            return thisMonthToBeReleased;
        }

        public String getTotalPerformance() {
            return totalPerformance;
        }

        public String getTotalWithdraw() {
            return totalWithdraw;
        }
    }
}
