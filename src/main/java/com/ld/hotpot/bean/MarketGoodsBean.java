/*
 * Holds a list of goods summaries taken from a response payload. Nothing in these classes assigns
 * a field, so each keeps its default of null unless something outside the class sets it.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class MarketGoodsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String headImg;
        private String id;
        /**
         * The price is text, so sorting or summing goods by it means parsing it first and handling
         * null.
         */
        private String minimumPrice;
        private String name;
        private String sales;

        public String getHeadImg() {
            return headImg;
        }

        public String getId() {
            return id;
        }

        public String getMinimumPrice() {
            return minimumPrice;
        }

        public String getName() {
            return name;
        }

        public String getSales() {
            return sales;
        }
    }
}
