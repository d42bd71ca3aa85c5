/*
 * Models a ranking screen as a tree: pages hold nodes, and nodes hold header items, while a
 * separate item carries a list of books. Selection flags on nodes and header items are plain
 * booleans that callers set and read, and nothing here keeps them consistent across sibling nodes
 * or items. The nested types are inner (non-static) classes, so each instance holds a reference to
 * an enclosing RankBean, and Java serialization writes that enclosing object along with it.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RankBean implements Serializable {
    /**
     * Kept apart from the page tree; it stays null if never set.
     */
    private RankNodeChildBean item;
    /**
     * Pages are kept in the order supplied; each page's own index field is stored separately and
     * is never checked against its position in this list.
     */
    private List<RankHomeBean> pages;

    public RankNodeChildBean getItem() {
        return item;
    }

    public void setItem(RankNodeChildBean item) {
        this.item = item;
    }

    public List<RankHomeBean> getPages() {
        return pages;
    }

    public void setPages(List<RankHomeBean> pages) {
        this.pages = pages;
    }

    /**
     * Because this is an inner class, creating one with new needs an enclosing instance, as in
     * rankBean.new RankHomeBean().
     */
    public class RankHomeBean implements Serializable {
        private int index;
        private String pageId;
        private String pageName;
        private List<RankNodeBean> nodes;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public List<RankNodeBean> getNodes() {
            return nodes;
        }

        public void setNodes(List<RankNodeBean> nodes) {
            this.nodes = nodes;
        }
    }

    /**
     * isSelect, isSelectTop and isSelectBottom are independent flags; setting one leaves the other
     * two, and every sibling node, unchanged.
     */
    public class RankNodeBean implements Serializable {
        private int index;
        private String desc;
        private String nodeId;
        private String nodeName;
        private int rankAlgo;//排行算法
        private boolean isSelect;//是否选中
        private boolean isSelectTop;
        private boolean isSelectBottom;
        /**
         * Stored by reference, so changes made through the list returned by getItems affect this
         * node.
         */
        private List<RankNodeHeadBean> items;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public int getRankAlgo() {
            return rankAlgo;
        }

        public void setRankAlgo(int rankAlgo) {
            this.rankAlgo = rankAlgo;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isSelectTop() {
            return isSelectTop;
        }

        public void setSelectTop(boolean selectTop) {
            isSelectTop = selectTop;
        }

        public boolean isSelectBottom() {
            return isSelectBottom;
        }

        public void setSelectBottom(boolean selectBottom) {
            isSelectBottom = selectBottom;
        }

        public List<RankNodeHeadBean> getItems() {
            return items;
        }

        public void setItems(List<RankNodeHeadBean> items) {
            this.items = items;
        }
    }

    public class RankNodeHeadBean implements Serializable {
        private int index;
        private String itemId;
        private String itemName;
        private String itemType;
        private boolean isSelect;//是否选中

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        /**
         * Replaces a null or empty type with "" and stores that back in the field, so the result
         * is never null and later reads return the same "".
         */
        public String getBehaviorName() {
            if (TextUtils.isEmpty(itemType)) {
                itemType = "";
            }
            return itemType;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }


    /**
     * Holds the book list for one item; the list is returned exactly as stored, so it can be null
     * if it was never set.
     */
    public class RankNodeChildBean implements Serializable {
        private String itemId;
        private String itemName;
        private List<RankBookBean> books;

        public String getItemId() {
            // A null id becomes "" and is written back, so this getter never returns null, and the
            // first read changes the object's state. An id that is already "" stays "".
            if (TextUtils.isEmpty(itemId)) {
                itemId = "";
            }
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public List<RankBookBean> getBooks() {
            return books;
        }

        public void setBooks(List<RankBookBean> books) {
            this.books = books;
        }
    }
}
