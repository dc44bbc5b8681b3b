/*
 * Gson target for the ranking board, holding its rows as a list of MyRankBean.DataBean.
 */
package com.ld.hotpot.activity.user;

import java.util.List;

public class RankBean {
    private List<MyRankBean.DataBean> data;

    public List<MyRankBean.DataBean> getData() {
        return data;
    }

    public void setData(List<MyRankBean.DataBean> data) {
        this.data = data;
    }
}
