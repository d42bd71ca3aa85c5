/*
 * Gathers what is needed to create a payment order: the product, the payment type, the country, a
 * set of context flags, a template id and a map of extra properties. Each accessor reads or
 * overwrites one field with no checks. The boolean flags default to false and the object fields to
 * null until set.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A request to create a payment order for a product.
 */
public class CreateOrderRequestBean implements Serializable {

    private String productId;
    private String paymentType;
    private String countryCode;
    /**
     * The four flags are independent booleans. Nothing here stops both fromShort and
     * fromShortAudio, or both isRetention and isRecharge, from being true at once, so callers
     * decide which combinations to set.
     */
    private boolean isRetention;
    private boolean isRecharge;
    private boolean adLoaded;
    private boolean fromShortAudio;
    private boolean fromShort;
    private String templateId;
    /**
     * sensorsPublicProperty is an open map from String keys to any Object. The setter stores the
     * caller's map itself, so later changes the caller makes to that map show up in this request.
     */
    private Map<String, Object> sensorsPublicProperty;

    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPaymentType() {
        return paymentType;
    }
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isRetention() {
        return isRetention;
    }
    public void setRetention(boolean isRetention) {
        this.isRetention = isRetention;
    }

    public boolean isRecharge() {
        return isRecharge;
    }
    public void setRecharge(boolean isRecharge) {
        this.isRecharge = isRecharge;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }
    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public boolean isFromShortAudio() {
        return fromShortAudio;
    }
    public void setFromShortAudio(boolean fromShortAudio) {
        this.fromShortAudio = fromShortAudio;
    }

    public boolean isFromShort() {
        return fromShort;
    }
    public void setFromShort(boolean fromShort) {
        this.fromShort = fromShort;
    }

    public String getTemplateId() {
        return templateId;
    }
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Map<String, Object> getSensorsPublicProperty() {
        return sensorsPublicProperty;
    }
    public void setSensorsPublicProperty(Map<String, Object> sensorsPublicProperty) {
        this.sensorsPublicProperty = sensorsPublicProperty;
    }
}
