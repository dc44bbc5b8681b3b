/*
 * Holds a list of user entries with id, nickname, avatar and an int attentionBtnDisplay, which is
 * the only settable field. It has the same shape as FollowUserBean but is a separate type, so one
 * cannot be passed where the other is expected.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class FansBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int attentionBtnDisplay;
        private String avatar;
        private String id;
        private String nickName;

        public int getAttentionBtnDisplay() {
            return attentionBtnDisplay;
        }

        public void setAttentionBtnDisplay(int attentionBtnDisplay) {
            this.attentionBtnDisplay = attentionBtnDisplay;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
