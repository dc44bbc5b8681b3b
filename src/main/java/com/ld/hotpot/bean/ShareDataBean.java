/*
 * Holds four performance and income totals under data, each as a string.
 */
package com.ld.hotpot.bean;

public class ShareDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String directPerformance;
        private String indirectPerformance;
        private String totalIncome;
        /**
         * This is kept separate from the direct and indirect values, and nothing here checks that
         * it equals their sum: "10" and "5" need not come with "15".
         */
        private String totalPerformance;

        public String getDirectPerformance() {
            return directPerformance;
        }

        public String getIndirectPerformance() {
            return indirectPerformance;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public String getTotalPerformance() {
            return totalPerformance;
        }
    }
}
