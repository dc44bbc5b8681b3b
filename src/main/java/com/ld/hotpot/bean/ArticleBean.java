/*
 * Models an article list under data. Each entry has an id, a title, a head image, an info line and
 * the hit and share counts, all kept as strings.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class ArticleBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String headImg;
        /**
         * hits is a string, so a count is shown as given.
         */
        private String hits;
        private String id;
        private String info;
        private String shareNum;
        private String title;

        public String getHeadImg() {
            return headImg;
        }

        public String getHits() {
            return hits;
        }

        public String getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public String getShareNum() {
            return shareNum;
        }

        public String getTitle() {
            return title;
        }
    }
}
