/*
 * Holds a list of read-only item summaries with id, name, head image and price. All four are
 * Strings, so sorting by price needs parsing: as text "9" sorts after "10".
 */
package com.ld.hotpot.bean;

import java.util.List;

public class FoodListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String headImage;
        private String id;
        private String name;
        private String price;

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
