/*
 * Getter-only response model for a list of team members. Each member has profile text, counts and
 * totals as strings, and one int, isDirect. Nothing here sets the fields, so unset ones stay null,
 * or 0 for the int.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class TeamDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String createTime;
        private String identityName;
        /**
         * Counts and money totals are strings, so sorting or summing them needs parsing.
         */
        private String inferiorsNum;
        /**
         * An int, unlike its neighbours, so an unset value reads 0.
         */
        private int isDirect;
        private String nickName;
        private String phone;
        private String totalIncome;
        private String totalPerformance;

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getInferiorsNum() {
            return inferiorsNum;
        }

        public int getIsDirect() {
            return isDirect;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public String getTotalPerformance() {
            return totalPerformance;
        }
    }
}
