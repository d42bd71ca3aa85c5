package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of activity notices.
 */
public class ActivityMessagesResponseBean implements Serializable {

    private List<InboxActivityMessageBean> data;
    private boolean hasNextPages;

    public List<InboxActivityMessageBean> getData() {
        return data;
    }
    public void setData(List<InboxActivityMessageBean> data) {
        this.data = data;
    }

    public boolean isHasNextPages() {
        return hasNextPages;
    }
    public void setHasNextPages(boolean hasNextPages) {
        this.hasNextPages = hasNextPages;
    }
}
