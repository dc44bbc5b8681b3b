/*
 * Models a list of saved addresses under data, each with its id, contact name and phone, address
 * text, area code and post code, all as strings. The entry type is reused as the address part of
 * the order confirmations and of DefaultAddress.
 */
package com.ld.hotpot.bean;

import java.util.List;

public class AddressListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String address;
        private String addressName;
        private String areaCode;
        private String id;
        private String name;
        private String phone;
        private String postCode;

        public String getAddress() {
            return address;
        }

        public String getAddressName() {
            return addressName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPostCode() {
            return postCode;
        }
    }
}
