/*
 * Describes one purchasable product: id, subscription flag, price and display price strings,
 * currency, and base plan and offer ids. Apart from plain accessors, it only overrides toString to
 * print every field.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class PayProductBean implements Serializable {
    private String basePlanId;
    private String currency;
    private String displayPrice;
    private String id;
    /**
     * The is prefix gives the accessors isSubscribe() and setSubscribe(boolean); the default is
     * false.
     */
    private boolean isSubscribe;
    private String offerId;
    private String price;


    public String getBasePlanId() {
        return basePlanId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getId() {
        return id;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setBasePlanId(String basePlanId) {
        this.basePlanId = basePlanId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }


    /**
     * Prints all seven fields in an order that differs from declaration order. String values are
     * quoted and a null prints inside the quotes, e.g. PayProductBean{id='p1', isSubscribe=true,
     * displayPrice='null', ...}.
     */
    @Override
    public String toString() {
        return "PayProductBean{" +
                "id='" + id + '\'' +
                ", isSubscribe=" + isSubscribe +
                ", displayPrice='" + displayPrice + '\'' +
                ", currency='" + currency + '\'' +
                ", price='" + price + '\'' +
                ", basePlanId='" + basePlanId + '\'' +
                ", offerId='" + offerId + '\'' +
                '}';
    }
}
