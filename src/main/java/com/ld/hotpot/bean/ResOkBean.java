/*
 * Holds a booking result split into two parts under data: the booking itself and the store it is
 * at. Either part is null when its key is missing, so a chain such as
 * getData().getBookingSuccessStoreVO().getStoreName() must check each step.
 */
package com.ld.hotpot.bean;

public class ResOkBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BookingSuccessBookingVO bookingSuccessBookingVO;
        private BookingSuccessStoreVO bookingSuccessStoreVO;

        public BookingSuccessBookingVO getBookingSuccessBookingVO() {
            return bookingSuccessBookingVO;
        }

        public BookingSuccessStoreVO getBookingSuccessStoreVO() {
            return bookingSuccessStoreVO;
        }

        public static class BookingSuccessBookingVO {
            private String eatDateTime;
            /**
             * This is kept as text, so any branch on it matches exact strings rather than a fixed
             * set of values.
             */
            private String inOrOut;
            /**
             * This is kept as a string, so leading zeros or non-digit characters come through
             * unchanged.
             */
            private String number;
            private String userName;
            private String userPhone;

            public String getEatDateTime() {
                return eatDateTime;
            }

            public String getInOrOut() {
                return inOrOut;
            }

            public String getNumber() {
                return number;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserPhone() {
                return userPhone;
            }
        }

        public static class BookingSuccessStoreVO {
            private String address;
            private String storeName;
            /**
             * This is an int code; an absent key leaves it at 0, which looks the same as a real 0.
             */
            private int type;

            public String getAddress() {
                return address;
            }

            public String getStoreName() {
                return storeName;
            }

            public int getType() {
                return type;
            }
        }
    }
}
