/*
 * Holds the ids returned for an order, plus an offer flag and a nested PaymentContext that carries
 * one promotion code. The fields are declared in two blocks, but all belong to the same flat
 * object, and none is derived from another.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A created payment order.
 */
public class OrderIdBean implements Serializable {

    private String id;
    private String platformId;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getPlatformId() {
        return platformId;
    }
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    private String basePlatformId;
    private boolean isOfferPeriod;
    /**
     * Null until set; callers must check it before reading the promotion code.
     */
    private PaymentContext paymentContext;

    public String getBasePlatformId() {
        return basePlatformId;
    }
    public void setBasePlatformId(String basePlatformId) {
        this.basePlatformId = basePlatformId;
    }

    public boolean isOfferPeriod() {
        return isOfferPeriod;
    }
    public void setOfferPeriod(boolean offerPeriod) {
        // The parameter is named offerPeriod, not isOfferPeriod, so the bare assignment reaches
        // the field. Giving the parameter the field's name would need this. in front.
        isOfferPeriod = offerPeriod;
    }

    public PaymentContext getPaymentContext() {
        return paymentContext;
    }
    public void setPaymentContext(PaymentContext paymentContext) {
        this.paymentContext = paymentContext;
    }

    /** The offer the order was created under. */
    public static class PaymentContext implements Serializable {

        private String promotionCode;

        public String getPromotionCode() {
            return promotionCode;
        }
        public void setPromotionCode(String promotionCode) {
            this.promotionCode = promotionCode;
        }
    }
}
