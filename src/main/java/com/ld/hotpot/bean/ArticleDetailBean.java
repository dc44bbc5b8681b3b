/*
 * Models one article under data with its title, creation time, share count and context, all
 * strings. getData is null when the response has no data object.
 */
package com.ld.hotpot.bean;

public class ArticleDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String context;
        private String createTime;
        private String shareNum;
        private String title;

        public String getContext() {
            return context;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getShareNum() {
            return shareNum;
        }

        public String getTitle() {
            return title;
        }
    }
}
