/*
 * Holds a store's booking dates under data: orderTableNum strings and a list of dates, each with a
 * week string and a list of time periods. Each period carries an id, a uuid, a name, start and end
 * times, and a shopId. Unlike StoreInfoBean, it has no table list.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class StoreInfoNewBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> orderTableNum;
        private List<StoreOrderTableDataTimeVOBean> storeOrderTableDataTimeVO;

        public List<String> getOrderTableNum() {
            return orderTableNum;
        }

        public List<StoreOrderTableDataTimeVOBean> getStoreOrderTableDataTimeVO() {
            return storeOrderTableDataTimeVO;
        }

        public static class StoreOrderTableDataTimeVOBean {
            private String date;
            /**
             * The periods are objects here rather than the plain strings of StoreInfoBean, so code
             * reading one payload cannot switch freely between the two beans.
             */
            private List<TimeListBean> timeList;
            private String week;

            public String getDate() {
                return date;
            }

            public List<TimeListBean> getTimeList() {
                return timeList;
            }

            public String getWeek() {
                return week;
            }

            public static class TimeListBean {
                private String periodEndTime;
                /**
                 * periodId and periodUuid are two separate strings, and nothing here ties one to
                 * the other, so a caller must use whichever one its consumer expects.
                 */
                private String periodId;
                private String periodName;
                private String periodStartTime;
                private String periodUuid;
                /**
                 * shopId is kept on every period, so each period names its shop by itself.
                 */
                private String shopId;

                public String getPeriodEndTime() {
                    return periodEndTime;
                }

                public String getPeriodId() {
                    return periodId;
                }

                public String getPeriodName() {
                    return periodName;
                }

                public String getPeriodStartTime() {
                    return periodStartTime;
                }

                public String getPeriodUuid() {
                    return periodUuid;
                }

                public String getShopId() {
                    return shopId;
                }
            }
        }
    }
}
