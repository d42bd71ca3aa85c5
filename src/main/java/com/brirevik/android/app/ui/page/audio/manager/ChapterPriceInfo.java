/*
 * Immutable value holding a chapter number, an unlock state, a price and a VIP flag. The
 * constructor, copy, the component accessors and the bitmask-based copyWithDefaults all take the
 * values in one order: chapter number, unlocked, price, VIP. toString, equals and hashCode each
 * cover all four fields, so two instances with equal fields are interchangeable as map keys.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import org.jetbrains.annotations.NotNull;

public final class ChapterPriceInfo {
    public final int chapterNumber;
    public final boolean isUnlocked;
    public final boolean isVip;
    public final int price;

    /**
     * Constructor order places price before isVip, which differs from the field declaration order.
     */
    public ChapterPriceInfo(int chapterNumber, boolean isUnlocked, int price, boolean isVip) {
        this.chapterNumber = chapterNumber;
        this.isUnlocked = isUnlocked;
        this.price = price;
        this.isVip = isVip;
    }

    public final int component1() {
        return this.chapterNumber;
    }

    public final boolean component2() {
        return this.isUnlocked;
    }

    public final int component3() {
        return this.price;
    }

    public final boolean component4() {
        return this.isVip;
    }

    // Each set bit in mask takes that value from the given instance instead of the argument.
    public static ChapterPriceInfo copyWithDefaults(ChapterPriceInfo chapterPriceInfo, int chapterNumber, boolean isUnlocked, int price, boolean isVip, int mask, Object unused) {
        // Example: a mask of 5 (bits 1 and 4) keeps chapterNumber and price from the source and
        // takes isUnlocked and isVip from the arguments. The trailing Object is never read.
        if ((mask & 1) != 0) {
            chapterNumber = chapterPriceInfo.chapterNumber;
        }
        if ((mask & 2) != 0) {
            isUnlocked = chapterPriceInfo.isUnlocked;
        }
        if ((mask & 4) != 0) {
            price = chapterPriceInfo.price;
        }
        if ((mask & 8) != 0) {
            isVip = chapterPriceInfo.isVip;
        }
        return chapterPriceInfo.copy(chapterNumber, isUnlocked, price, isVip);
    }

    @NotNull
    public final ChapterPriceInfo copy(int chapterNumber, boolean isUnlocked, int price, boolean isVip) {
        return new ChapterPriceInfo(chapterNumber, isUnlocked, price, isVip);
    }

    @Override
    @NotNull
    public String toString() {
        return "ChapterPriceInfo(chapterNumber=" + this.chapterNumber + ", isUnlocked=" + this.isUnlocked + ", price=" + this.price + ", isVip=" + this.isVip + ")";
    }

    @Override
    public int hashCode() {
        // Example: chapter 3, unlocked, price 10, not VIP gives ((3*31+1231)*31+10)*31+1237 =
        // 1273911, since Boolean.hashCode gives 1231 for true and 1237 for false. Large values
        // wrap in int arithmetic.
        return ((this.chapterNumber * 31 + Boolean.hashCode(this.isUnlocked)) * 31 + this.price) * 31 + Boolean.hashCode(this.isVip);
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        if (this == other) {
            return true;
        }
        // Any non-ChapterPriceInfo, including null, is unequal.
        if (!(other instanceof ChapterPriceInfo)) {
            return false;
        }
        ChapterPriceInfo chapterPriceInfo = (ChapterPriceInfo) other;
        if (this.chapterNumber != chapterPriceInfo.chapterNumber) {
            return false;
        }
        if (this.isUnlocked != chapterPriceInfo.isUnlocked) {
            return false;
        }
        if (this.price != chapterPriceInfo.price) {
            return false;
        }
        // All four fields must match, which keeps equals consistent with hashCode.
        return this.isVip == chapterPriceInfo.isVip;
    }

    public final int getChapterNumber() {
        return this.chapterNumber;
    }

    public final boolean isUnlocked() {
        return this.isUnlocked;
    }

    public final int getPrice() {
        return this.price;
    }

    public final boolean isVip() {
        return this.isVip;
    }
}
