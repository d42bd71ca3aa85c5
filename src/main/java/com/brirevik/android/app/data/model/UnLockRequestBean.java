/*
 * Collects the parameters of one chapter-unlock request as plain fields with getters and setters
 * and no checks between them: nothing ties count to the start position or requires bookId to be
 * present. Numeric fields start at 0 and flags at false, so any left unset still hold those
 * values, which a serializer cannot tell apart from values set on purpose.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A request to unlock chapters with coins: which book, from which chapter, how many, and the behaviour properties sent with it.
 */
public class UnLockRequestBean implements Serializable {

    private String bookId;
    private String bookSkuId;
    /**
     * The two start fields are set separately; setting one never updates the other.
     */
    private int startOrder;
    private int startIndex;
    private int chapterType;
    private int count;
    private boolean remaining;
    private boolean autoUnlock;
    private String discountId;
    private String expGroup;
    private int offline;
    /**
     * The snake-case name is used as it stands; under name-based JSON mapping such as Gson it is
     * the key read and written, so renaming the field changes the request body. Its type must be
     * Serializable too, or Java serialization of this bean throws NotSerializableException.
     */
    private BehaviorInfoBean public_property;

    public String getBookId() {
        return bookId;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSkuId() {
        return bookSkuId;
    }
    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public int getStartOrder() {
        return startOrder;
    }
    public void setStartOrder(int startOrder) {
        this.startOrder = startOrder;
    }

    public int getStartIndex() {
        return startIndex;
    }
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getChapterType() {
        return chapterType;
    }
    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isRemaining() {
        return remaining;
    }
    public void setRemaining(boolean remaining) {
        this.remaining = remaining;
    }

    public boolean isAutoUnlock() {
        return autoUnlock;
    }
    public void setAutoUnlock(boolean autoUnlock) {
        this.autoUnlock = autoUnlock;
    }

    public String getDiscountId() {
        return discountId;
    }
    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getExpGroup() {
        return expGroup;
    }
    public void setExpGroup(String expGroup) {
        this.expGroup = expGroup;
    }

    public int getOffline() {
        return offline;
    }
    public void setOffline(int offline) {
        this.offline = offline;
    }

    public BehaviorInfoBean getPublic_property() {
        return public_property;
    }
    public void setPublic_property(BehaviorInfoBean public_property) {
        this.public_property = public_property;
    }
}
