/*
 * Holds the data for building a share: the sharer's avatar, nickname and phone, a title, a price,
 * share and QR images, a miniUrl and gh, all as strings under data.
 */
package com.ld.hotpot.bean;

public class ShareInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String gh;
        private String miniUrl;
        private String nickName;
        private String phone;
        private String price;
        private String qrCode;
        private String shareImg;
        private String title;

        public String getAvatar() {
            return avatar;
        }

        /**
         * gh and miniUrl are passed on as strings, and nothing here checks their format.
         */
        public String getGh() {
            return gh;
        }

        public String getMiniUrl() {
            return miniUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * The price is text, shown as is or parsed by the caller.
         */
        public String getPrice() {
            return price;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getTitle() {
            return title;
        }
    }
}
