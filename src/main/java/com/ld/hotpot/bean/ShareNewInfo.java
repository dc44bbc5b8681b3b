/*
 * Holds share content (title, info, url, share image, QR code and gh) with the sharer's avatar,
 * nickname and phone nested in a SharerBean rather than flat as in ShareInfo.DataBean.
 */
package com.ld.hotpot.bean;

public class ShareNewInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String gh;
        private String info;
        private String qrCode;
        private String shareImg;
        /**
         * This is null when the key is absent, so getSharer().getNickName() needs a null check
         * first.
         */
        private SharerBean sharer;
        private String title;
        private String url;

        public String getGh() {
            return gh;
        }

        public String getInfo() {
            return info;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getShareImg() {
            return shareImg;
        }

        public SharerBean getSharer() {
            return sharer;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Holds the same three sharer fields that ShareInfo.DataBean holds directly, so code
         * moving between the two beans must change its access path.
         */
        public static class SharerBean {
            private String avatar;
            private String nickName;
            private String phone;

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
