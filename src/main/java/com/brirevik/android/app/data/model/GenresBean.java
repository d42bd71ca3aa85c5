/*
 * Holds a three-level tree: a list of channels, each channel a list of groups, and each group a
 * list of tags. Each level is a plain field-and-accessor bean nested static inside the level
 * above, so a tag's type is written GenresBean.ChannelBean.GroupBean.TagItem. No logic links the
 * levels, and each getter returns the list it stores. All four classes implement Serializable, so
 * the whole tree can be written as one object graph.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The genre channels, each with groups of tags.
 */
public class GenresBean implements Serializable {

    /**
     * Null until set, and no level of the tree creates its lists, so code walking channels, groups
     * and tags must check each list for null.
     */
    private List<ChannelBean> list;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * bean.
     */
    public List<ChannelBean> getList() {
        return list;
    }
    public void setList(List<ChannelBean> list) {
        this.list = list;
    }

    /** A channel (e.g. female, male) with its tag groups. */
    public static class ChannelBean implements Serializable {

        private String channel;
        private String name;
        /**
         * Holds a number only: no code here sorts channels by it or checks its range, and it reads
         * 0 until set.
         */
        private int position;
        private List<GroupBean> list;

        public String getChannel() {
            return channel;
        }
        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }

        public List<GroupBean> getList() {
            return list;
        }
        public void setList(List<GroupBean> list) {
            this.list = list;
        }

        /** A group of tags. */
        public static class GroupBean implements Serializable {

            private String id;
            private String name;
            private int position;
            /**
             * Starts false on a new object and is a plain field, so Java serialization writes it
             * out with the rest of the group.
             */
            private boolean selected;
            private List<TagItem> tags;

            public String getId() {
                return id;
            }
            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }
            public void setName(String name) {
                this.name = name;
            }

            public int getPosition() {
                return position;
            }
            public void setPosition(int position) {
                this.position = position;
            }

            public boolean isSelected() {
                return selected;
            }
            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public List<TagItem> getTags() {
                return tags;
            }
            public void setTags(List<TagItem> tags) {
                this.tags = tags;
            }

            /** A tag. */
            public static class TagItem implements Serializable {

                private String id;
                private String name;
                /**
                 * type and badge are raw ints with no named constants or range checks here; both
                 * read 0 until set.
                 */
                private int type;
                private int badge;

                public String getId() {
                    return id;
                }
                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }
                public void setName(String name) {
                    this.name = name;
                }

                public int getType() {
                    return type;
                }
                public void setType(int type) {
                    this.type = type;
                }

                public int getBadge() {
                    return badge;
                }
                public void setBadge(int badge) {
                    this.badge = badge;
                }
            }
        }
    }
}
