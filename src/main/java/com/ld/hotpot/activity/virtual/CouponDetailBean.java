/*
 * Reaches the verification code through three levels: data, verificationCodeData and then data
 * again. Any level is null when the response omits it, so a reader must check each step.
 */
package com.ld.hotpot.activity.virtual;

public class CouponDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VerificationCodeDataBean verificationCodeData;

        public VerificationCodeDataBean getVerificationCodeData() {
            return verificationCodeData;
        }

        public static class VerificationCodeDataBean {
            private String data;

            public String getData() {
                return data;
            }
        }
    }
}
