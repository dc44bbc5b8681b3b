/*
 * Wraps one address entry under a single data field.
 */
package com.ld.hotpot.activity.address;

import com.ld.hotpot.bean.AddressListBean;

public class DefaultAddress {
    private AddressListBean.DataBean data;

    public AddressListBean.DataBean getData() {
        return data;
    }
}
