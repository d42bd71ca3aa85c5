/*
 * Page of comments: the entry list, a total count and a fromDetail flag, with plain accessors.
 * total is stored separately and not derived from the list size, so the two can differ.
 */
package com.brirevik.android.app.data.model;

import java.util.List;

public class CommentBean {


    private boolean fromDetail;
    private List<CommentListBean> list;
    private int total;

    public List<CommentListBean> getList() {
        return this.list;
    }

    public int getTotal() {
        return this.total;
    }

    public boolean isFromDetail() {
        return this.fromDetail;
    }

    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    public void setList(List<CommentListBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
