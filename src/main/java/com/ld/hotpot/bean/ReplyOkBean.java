/*
 * Wraps one data payload typed as DamCommentBean.DataBean, so its shape follows that type.
 */
package com.ld.hotpot.bean;

public class ReplyOkBean {
    private DamCommentBean.DataBean data;

    public DamCommentBean.DataBean getData() {
        return data;
    }
}
