package com.ld.hotpot.bean;

import java.util.List;

public class UserLikeBean {
    private List<HomePageGoodsDataVOListBean> data;

    public List<HomePageGoodsDataVOListBean> getData() {
        return data;
    }
}
