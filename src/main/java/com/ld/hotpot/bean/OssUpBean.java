/*
 * Wraps a file record with content type, file path and url, nested under data and null until set
 * from outside.
 */
package com.ld.hotpot.bean;

public class OssUpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String contentType;
        private String filePath;
        private String url;

        public String getContentType() {
            return contentType;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getUrl() {
            return url;
        }
    }
}
