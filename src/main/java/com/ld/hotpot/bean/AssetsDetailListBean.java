/*
 * Models payment records under data.records, each with a tradeNo, a paymentTime and a
 * dishTotalAmountYuan, all strings.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class AssetsDetailListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * records is null when the response has no records key.
     */
    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String dishTotalAmountYuan;
            private String paymentTime;
            private String tradeNo;

            public String getDishTotalAmountYuan() {
                return dishTotalAmountYuan;
            }

            public String getPaymentTime() {
                return paymentTime;
            }

            public String getTradeNo() {
                return tradeNo;
            }
        }
    }
}
