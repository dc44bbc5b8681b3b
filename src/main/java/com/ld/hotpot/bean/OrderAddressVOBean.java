/*
 * Carries a delivery address with a contact name and phone, and gives one full address string
 * whichever of the two source shapes filled it.
 */
package com.ld.hotpot.bean;

public class OrderAddressVOBean {
    private String addressFullName;
    // An address picked from the list comes as AddressListBean.DataBean JSON, with these two parts.
    private String addressName;
    private String address;
    private String id;
    private String name;
    private String phone;

    /**
     * Falls back to concatenating with no separator: "Park Rd " and "No. 5" give "Park Rd No. 5",
     * and a null part turns into the text "null".
     */
    public String getAddressFullName() {
        return addressFullName != null ? addressFullName : addressName + address;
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
}
