/*
 * Getter-only response model listing member groups, each an identity, its display name and a
 * count, all as text; unset fields stay null.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class TeamGroupBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String identity;
        private String identityName;
        private String sumCount;

        public String getIdentity() {
            return identity;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getSumCount() {
            return sumCount;
        }
    }
}
