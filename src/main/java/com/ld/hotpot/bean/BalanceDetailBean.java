/*
 * Models balance changes under data, each with an amount, a time, an info line and an exchangeType
 * code.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class BalanceDetailBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String commissionMoney;
        private String createTime;
        /**
         * exchangeType is an int, so a missing key reads as 0 rather than null.
         */
        private int exchangeType;
        private String info;

        public String getCommissionMoney() {
            return commissionMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getExchangeType() {
            return exchangeType;
        }

        public String getInfo() {
            return info;
        }
    }
}
