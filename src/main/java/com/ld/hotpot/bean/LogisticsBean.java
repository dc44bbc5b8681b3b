/*
 * Wraps one logistics record with a company, a number and a traces list of description and time
 * pairs.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class LogisticsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logisticsCompany;
        private String logisticsNo;
        /**
         * Entries keep whatever order the filled list holds. Nothing here sorts them, and time is
         * a String, so text order can differ from time order.
         */
        private List<TracesBean> traces;

        public String getLogisticsCompany() {
            return logisticsCompany;
        }

        public String getLogisticsNo() {
            return logisticsNo;
        }

        public List<TracesBean> getTraces() {
            return traces;
        }

        public static class TracesBean {
            private String desc;
            private String time;

            public String getDesc() {
                return desc;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
