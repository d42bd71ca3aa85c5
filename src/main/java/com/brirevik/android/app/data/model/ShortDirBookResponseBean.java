/*
 * Wraps a list of books together with an A/B result map and a recommendation source string.
 * Reading the list through getData copies recommendSource onto every book in it, so each item
 * carries where it came from.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ShortDirBookResponseBean implements Serializable {
    private List<BookstoreBookBean> data;
    private Map<String, Object> abResult;
    private String recommendSource;

    public Map<String, Object> getAbResult() {
        return abResult;
    }

    public List<BookstoreBookBean> getData() {
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so nothing is stamped then.
            // Because stamping runs on every getData call, calling setRecommendSource later
            // changes what the next read writes into the books. Any exception is printed, and the
            // list is still returned.
            if (data != null && !TextUtils.isEmpty(recommendSource)) {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setRecommendSource(recommendSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getRecommendSource() {
        return recommendSource;
    }

    public void setAbResult(Map<String, Object> abResult) {
        this.abResult = abResult;
    }

    public void setData(List<BookstoreBookBean> data) {
        this.data = data;
    }

    public void setRecommendSource(String recommendSource) {
        this.recommendSource = recommendSource;
    }
}
