/*
 * Wraps one record combining a banner list, a notice list, a store summary with id and name, a
 * nickname, an identity name, isVisitor and haveOutstandingOrders. Each banner or notice item
 * wraps a single String, so a caller maps items to their imgUrl or content before use. All values
 * are read-only.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class HomePageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerVOListBean> bannerVOList;
        /**
         * An int, defaulting to 0 when unfilled.
         */
        private int haveOutstandingOrders;
        private HomePageStoreVO homePageStoreVO;
        private String identityName;
        /**
         * A String rather than a boolean, so a caller must compare its text; it is null when
         * unfilled.
         */
        private String isVisitor;
        private String nickname;
        private List<NoticeListBean> noticeList;

        public List<BannerVOListBean> getBannerVOList() {
            return bannerVOList;
        }

        public int getHaveOutstandingOrders() {
            return haveOutstandingOrders;
        }

        public HomePageStoreVO getHomePageStoreVO() {
            return homePageStoreVO;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getIsVisitor() {
            return isVisitor;
        }

        public String getNickname() {
            return nickname;
        }

        public List<NoticeListBean> getNoticeList() {
            return noticeList;
        }

        /**
         * Same single-imgUrl shape as MarketBean's BannerListBean, but a separate type.
         */
        public static class BannerVOListBean {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }

        public static class HomePageStoreVO {
            private String id;
            private String storeName;

            public String getId() {
                return id;
            }

            public String getStoreName() {
                return storeName;
            }
        }

        public static class NoticeListBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
