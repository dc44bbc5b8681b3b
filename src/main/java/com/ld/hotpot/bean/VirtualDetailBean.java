/*
 * Getter-only model whose data carries a single card value as text.
 */
package com.ld.hotpot.bean;

public class VirtualDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cardValue;

        public String getCardValue() {
            return cardValue;
        }
    }
}
