/*
 * Wraps one code to redeem. The code is stored exactly as given, so any trimming or case change
 * must happen before setCode.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Redeems an exchange code.
 */
public class ExchangeCodeRequestBean implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
}
