/*
 * Carries one certification record under data with certNo, identity, realName and time. All are
 * strings, exposed only through getters.
 */
package com.ld.hotpot.bean;

public class CertInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String certNo;
        private String identity;
        private String realName;
        private String time;

        public String getCertNo() {
            return certNo;
        }

        public String getIdentity() {
            return identity;
        }

        public String getRealName() {
            return realName;
        }

        public String getTime() {
            return time;
        }
    }
}
