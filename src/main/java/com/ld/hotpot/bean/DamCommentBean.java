/*
 * Holds a list of comment records, each with author fields, text, a time and a nested list of
 * reply records. Every field is private and read through getters. showOnly is the one value a
 * caller can change per comment. Nothing shown assigns the other fields, so they stay null until
 * filled from outside this class.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class DamCommentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String content;
        private String id;
        private String nickName;
        /**
         * Returned as-is by getReplyVOList, so a caller holding that list edits this comment's
         * replies directly; it is null when never filled.
         */
        private List<ReplyVOListBean> replyVOList;
        private String time;
        private String userId;
        /**
         * Starts true for every instance built by the implicit constructor, and setShowOnly is the
         * only shown code that changes it.
         */
        private boolean showOnly = true;

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public List<ReplyVOListBean> getReplyVOList() {
            return replyVOList;
        }

        public String getTime() {
            return time;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isShowOnly() {
            return showOnly;
        }

        public void setShowOnly(boolean showOnly) {
            this.showOnly = showOnly;
        }

        /**
         * A reply carries atNickName beside its own nickName, and has no id or time, unlike the
         * enclosing comment record.
         */
        public static class ReplyVOListBean {
            private String atNickName;
            private String content;
            private String nickName;
            private String userId;

            public String getAtNickName() {
                return atNickName;
            }

            public String getContent() {
                return content;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
