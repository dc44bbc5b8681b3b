/*
 * Holds a list of read-only entries, each with an integral name, image and value. All three are
 * Strings, so a total needs parsing, e.g. "10" and "5" give 15.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class JfListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String integralImage;
        private String integralName;
        private String integralValue;

        public String getIntegralImage() {
            return integralImage;
        }

        public String getIntegralName() {
            return integralName;
        }

        public String getIntegralValue() {
            return integralValue;
        }
    }
}
