/*
 * A mutable, Serializable holder for a book's id and SKU id plus a result code and three flags,
 * set and read through plain getters and setters. Three fields start with non-zero defaults, so a
 * fresh instance already reports code 200 with load and fromReader true, and isShort false, until
 * a setter changes them.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class BookConvertBean implements Serializable {

    private String bookId;
    private String bookSkuId;
    private int code = 200;
    private boolean load = true;
    private boolean fromReader = true;
    private boolean isShort = false;

    public String getBookId() {
        return bookId;
    }

    public String getBookSkuId() {
        return bookSkuId;
    }

    public int getCode() {
        return code;
    }

    public boolean isFromReader() {
        return fromReader;
    }

    public boolean isLoad() {
        return load;
    }

    public boolean isShort() {
        return isShort;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFromReader(boolean fromReader) {
        this.fromReader = fromReader;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    /**
     * The parameter is named aShort because the field itself is isShort; the setter writes the
     * field directly.
     */
    public void setShort(boolean aShort) {
        isShort = aShort;
    }
}
