/*
 * Models a three-level request to open a page. The outer bean holds a DataBean, which holds a
 * callback string, a type string and a ParamsBean with the page details. All members are plain
 * accessors with no validation or logic. Each level is a separate object that may be null, so a
 * read such as getData().getParams().getUrl() throws NullPointerException unless each step is
 * checked first.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class OpenPageBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * As a static nested class it holds no reference to an outer OpenPageBean, so it can be
     * created and serialized on its own.
     */
    public static class DataBean implements Serializable {

        private String callback;
        /**
         * Null until setParams runs; nothing creates a default ParamsBean.
         */
        private ParamsBean params;
        private String type;


        public String getCallback() {
            return callback;
        }


        public ParamsBean getParams() {
            return params;
        }

        public String getType() {
            return type;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }


        public void setParams(ParamsBean params) {
            this.params = params;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Flat holder for the page parameters. Every String field except behavior starts null, int
         * fields start at 0 and boolean fields start false, so an absent value reads the same as
         * zero or false.
         */
        public static class ParamsBean implements Serializable {

            /**
             * The only field with a non-null default, so getBehavior returns "" when never set,
             * unless setBehavior has stored null.
             */
            private String behavior = "";
            private String url;
            private String id;
            private String title;
            /**
             * Boolean fields use the isX getter form, so hasHeader is read through isHasHeader().
             */
            private boolean hasHeader;
            private boolean transparent;
            private boolean destroy;
            /**
             * popupType and scene are unchecked ints whose values carry no meaning inside this
             * class, and 0 is both the default and a possible real value.
             */
            private int popupType;
            private String skuId;
            private int scene;
            /**
             * Three numbered category strings, set and read separately; nothing links them or
             * requires one to be set before the next.
             */
            private String bookSourceCategory1;
            private String bookSourceCategory2;
            private String bookSourceCategory3;
            /**
             * chapterOrder has no range check, so negative values are stored as given.
             */
            private int chapterOrder;
            /**
             * These three keep underscores in the field, getter and setter names, so renaming a
             * field also changes its public accessor names.
             */
            private String charge_category1;
            private String charge_category2;
            private String charge_category3;

            public String getBehavior() {
                return behavior;
            }

            public String getBookSourceCategory1() {
                return bookSourceCategory1;
            }

            public String getBookSourceCategory2() {
                return bookSourceCategory2;
            }

            public String getBookSourceCategory3() {
                return bookSourceCategory3;
            }

            public int getChapterOrder() {
                return chapterOrder;
            }

            public String getCharge_category1() {
                return charge_category1;
            }

            public String getCharge_category2() {
                return charge_category2;
            }

            public String getCharge_category3() {
                return charge_category3;
            }

            public String getId() {
                return id;
            }

            public int getPopupType() {
                return popupType;
            }

            public int getScene() {
                return scene;
            }

            public String getSkuId() {
                return skuId;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public boolean isDestroy() {
                return destroy;
            }

            public boolean isHasHeader() {
                return hasHeader;
            }

            public boolean isTransparent() {
                return transparent;
            }

            public void setBehavior(String behavior) {
                this.behavior = behavior;
            }

            public void setBookSourceCategory1(String bookSourceCategory1) {
                this.bookSourceCategory1 = bookSourceCategory1;
            }

            public void setBookSourceCategory2(String bookSourceCategory2) {
                this.bookSourceCategory2 = bookSourceCategory2;
            }

            public void setBookSourceCategory3(String bookSourceCategory3) {
                this.bookSourceCategory3 = bookSourceCategory3;
            }

            public void setChapterOrder(int chapterOrder) {
                this.chapterOrder = chapterOrder;
            }

            public void setCharge_category1(String charge_category1) {
                this.charge_category1 = charge_category1;
            }

            public void setCharge_category2(String charge_category2) {
                this.charge_category2 = charge_category2;
            }

            public void setCharge_category3(String charge_category3) {
                this.charge_category3 = charge_category3;
            }

            public void setDestroy(boolean destroy) {
                this.destroy = destroy;
            }

            public void setHasHeader(boolean hasHeader) {
                this.hasHeader = hasHeader;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPopupType(int popupType) {
                this.popupType = popupType;
            }

            public void setScene(int scene) {
                this.scene = scene;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTransparent(boolean transparent) {
                this.transparent = transparent;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
