/*
 * Models a response whose data is a list of groups, each with a time and a list of shared records.
 * Besides the parsed fields, each group carries two view-state values, mCount and showOnlyThree,
 * which the code that binds it can read and change through the setters.
 */
package com.ld.hotpot.activity.dam;

import java.util.List;

public class DamSeeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsListBean> recordsList;
        private String time;
        /**
         * Starts at 1 when the response leaves it out.
         */
        private int mCount = 1;
        /**
         * Starts at true when the response leaves it out; setShowOnlyThree changes it.
         */
        private boolean showOnlyThree = true;

        public List<RecordsListBean> getRecordsList() {
            return recordsList;
        }

        public String getTime() {
            return time;
        }

        public int getmCount() {
            return mCount;
        }

        public void setmCount(int mCount) {
            this.mCount = mCount;
        }

        public boolean isShowOnlyThree() {
            return showOnlyThree;
        }

        public void setShowOnlyThree(boolean showOnlyThree) {
            this.showOnlyThree = showOnlyThree;
        }

        public static class RecordsListBean {
            private String createTime;
            private String sharerAvatar;
            private String sharerNickName;
            private String tips;
            private String title;
            private String typeName;

            public String getCreateTime() {
                return createTime;
            }

            public String getSharerAvatar() {
                return sharerAvatar;
            }

            public String getSharerNickName() {
                return sharerNickName;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public String getTypeName() {
                return typeName;
            }
        }
    }
}
