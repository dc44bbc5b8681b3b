/*
 * Carries two separate lists under data, coupons and virtual entries. Both entry types keep all
 * their fields as strings and share no base type, so callers handle each list on its own.
 */
package com.ld.hotpot.activity.virtual;

import java.util.List;

public class VirtualCouponBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Null, not empty, when the response leaves the list out. The same holds for the virtual
         * list.
         */
        private List<CouponsDTO> coupons;
        private List<VirtualDTO> virtual;

        public List<CouponsDTO> getCoupons() {
            return coupons;
        }

        public List<VirtualDTO> getVirtual() {
            return virtual;
        }

        public static class CouponsDTO {
            private String id;
            private String number;
            /**
             * state is the raw string from the response; any meaning given to its values lives in
             * the code that reads it.
             */
            private String state;
            private String validTime;
            private String verificationConfigId;

            public String getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getState() {
                return state;
            }

            public String getValidTime() {
                return validTime;
            }

            public String getVerificationConfigId() {
                return verificationConfigId;
            }
        }

        public static class VirtualDTO {
            /**
             * cardValue is a string; amounts are not converted here.
             */
            private String cardValue;
            private String id;
            private String number;
            private String pastTime;
            private String state;
            private String type;

            public String getCardValue() {
                return cardValue;
            }

            public String getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getPastTime() {
                return pastTime;
            }

            public String getState() {
                return state;
            }

            public String getType() {
                return type;
            }
        }
    }
}
