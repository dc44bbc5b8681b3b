package com.ld.hotpot.bean;

public class OrderAddressVOBean {
    private String addressFullName;
    private String id;
    private String name;
    private String phone;

    public String getAddressFullName() {
        return addressFullName;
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
