/*
 * Carries the shared properties attached to behaviour events as one flat object whose snake_case
 * field names match the property keys. It extends UserEventSyncRequestBean.Report, so an instance
 * can stand wherever a Report is expected and keeps that type's inherited state alongside its own.
 * Every field is a String, including counts, amounts and yes/no flags. Each getter and setter
 * reads or overwrites its field directly, with no parsing, defaulting or validation. Fields come
 * in groups, such as a first_ value next to a current one, and nothing here keeps those groups
 * consistent, so callers fill each field themselves.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The common user and device properties sent with behaviour events (EventReporter's event properties, by key).
 */
public class CommonBehaviorPropertyBean extends UserEventSyncRequestBean.Report implements Serializable {

    /**
     * These are identity fields for the login and the device. Each starts null and stays null
     * until its setter runs, so a partly filled bean leaves the other fields unset rather than
     * empty.
     */
    private String ccid;
    /**
     * app_version is text, so comparing versions by string order would put "1.10" before "1.9".
     */
    private String app_version;
    private String login_id;
    /**
     * login_type is free text: no set of allowed values is enforced here, so any string a caller
     * passes is stored as is.
     */
    private String login_type;
    private String androidid;
    private String appsflyer_id;
    private String fcm_id;
    private String gaid;
    /**
     * email_address and nick_name are stored exactly as given; nothing here trims them, checks
     * their format or masks them.
     */
    private String email_address;
    /**
     * self_register_time_live is a time kept as text, so its format is whatever the caller writes.
     * Comparing two such values requires the caller to parse them the same way.
     */
    private String self_register_time_live;
    private String nick_name;
    /**
     * The first_ block holds one set of attribution and environment values next to the current set
     * further down. Writing a self_ field never touches its first_ twin, so the two can diverge:
     * for example, first_self_media_source keeps what was set before while self_media_source is
     * set to something else.
     */
    private String first_self_media_source;
    private String first_self_attribution_time_live;
    private String first_self_account_id;
    private String first_self_ad_id;
    private String first_self_ad_name;
    private String first_self_adset_id;
    private String first_self_adset_name;
    private String first_self_campaign_id;
    private String first_self_campaign_name;
    /**
     * first_self_install_time and first_self_active_time lack the _live suffix that their current
     * counterparts self_install_time_live and self_active_time_live carry. Renaming a field
     * renames its key, so these uneven names must be kept exactly.
     */
    private String first_self_install_time;
    private String first_self_active_time;
    /**
     * first_platform, first_product_line, first_country and first_country_code mirror platform,
     * product_line, country and country_code further down, and each pair is set independently.
     */
    private String first_platform;
    private String first_product_line;
    private String first_country;
    private String first_country_code;
    /**
     * The current attribution fields share suffixes with the first_self_ block but are separate
     * strings. Their order also differs: campaign comes before adset before ad here, while the
     * first_ block goes ad, adset, campaign. This matters to anyone matching the two blocks by
     * position rather than by name.
     */
    private String self_media_source;
    private String self_attribution_time_live;
    private String self_account_id;
    private String self_campaign_name;
    private String self_campaign_id;
    private String self_adset_name;
    private String self_adset_id;
    private String self_ad_name;
    private String self_ad_id;
    /**
     * These three time values are kept as text, and self_update_time_live has no first_
     * counterpart.
     */
    private String self_install_time_live;
    private String self_active_time_live;
    private String self_update_time_live;
    /**
     * is_push_authorized is a String rather than a boolean, so the flag holds whatever text the
     * caller writes. A null value means it was never set, which is distinct from any text meaning
     * no.
     */
    private String is_push_authorized;
    private String platform;
    private String product_line;
    private String country;
    /**
     * country and country_code are set separately, so nothing guarantees they describe the same
     * place.
     */
    private String country_code;
    private String language;
    /**
     * The payment fields are text: total_payment holds an amount and total_payment_count a count,
     * both as Strings. For example, a total of 12.5 over 3 payments is stored as "12.5" and "3"
     * and must be parsed before any arithmetic.
     */
    private String is_pay_user;
    private String total_payment;
    private String total_payment_count;
    /**
     * balance_coins and balance_vouchers are separate text balances. Adding them requires parsing
     * each one, and a null balance means unset rather than zero.
     */
    private String balance_coins;
    private String balance_vouchers;
    /**
     * The VIP fields are three independent strings: is_vip, the subscription status and the
     * validity time are not cross-checked, so a bean can say is_vip while its validity time is
     * unset.
     */
    private String is_vip;
    private String vip_subscription_status;
    private String vip_validity_time;

    /**
     * Getters return the stored value unchanged, so a bean read back before it is filled yields
     * null for each of its own fields.
     */
    public String getCcid() {
        return ccid;
    }
    /**
     * Setters store the value passed, including null. They do not return the bean, so filling it
     * takes one statement per property.
     */
    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public String getApp_version() {
        return app_version;
    }
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getLogin_id() {
        return login_id;
    }
    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getLogin_type() {
        return login_type;
    }
    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getAndroidid() {
        return androidid;
    }
    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public String getAppsflyer_id() {
        return appsflyer_id;
    }
    public void setAppsflyer_id(String appsflyer_id) {
        this.appsflyer_id = appsflyer_id;
    }

    public String getFcm_id() {
        return fcm_id;
    }
    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public String getGaid() {
        return gaid;
    }
    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getEmail_address() {
        return email_address;
    }
    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public String getSelf_register_time_live() {
        return self_register_time_live;
    }
    public void setSelf_register_time_live(String self_register_time_live) {
        this.self_register_time_live = self_register_time_live;
    }

    public String getNick_name() {
        return nick_name;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getFirst_self_media_source() {
        return first_self_media_source;
    }
    public void setFirst_self_media_source(String first_self_media_source) {
        this.first_self_media_source = first_self_media_source;
    }

    public String getFirst_self_attribution_time_live() {
        return first_self_attribution_time_live;
    }
    public void setFirst_self_attribution_time_live(String first_self_attribution_time_live) {
        this.first_self_attribution_time_live = first_self_attribution_time_live;
    }

    public String getFirst_self_account_id() {
        return first_self_account_id;
    }
    public void setFirst_self_account_id(String first_self_account_id) {
        this.first_self_account_id = first_self_account_id;
    }

    public String getFirst_self_ad_id() {
        return first_self_ad_id;
    }
    public void setFirst_self_ad_id(String first_self_ad_id) {
        this.first_self_ad_id = first_self_ad_id;
    }

    public String getFirst_self_ad_name() {
        return first_self_ad_name;
    }
    public void setFirst_self_ad_name(String first_self_ad_name) {
        this.first_self_ad_name = first_self_ad_name;
    }

    public String getFirst_self_adset_id() {
        return first_self_adset_id;
    }
    public void setFirst_self_adset_id(String first_self_adset_id) {
        this.first_self_adset_id = first_self_adset_id;
    }

    public String getFirst_self_adset_name() {
        return first_self_adset_name;
    }
    public void setFirst_self_adset_name(String first_self_adset_name) {
        this.first_self_adset_name = first_self_adset_name;
    }

    public String getFirst_self_campaign_id() {
        return first_self_campaign_id;
    }
    public void setFirst_self_campaign_id(String first_self_campaign_id) {
        this.first_self_campaign_id = first_self_campaign_id;
    }

    public String getFirst_self_campaign_name() {
        return first_self_campaign_name;
    }
    public void setFirst_self_campaign_name(String first_self_campaign_name) {
        this.first_self_campaign_name = first_self_campaign_name;
    }

    public String getFirst_self_install_time() {
        return first_self_install_time;
    }
    public void setFirst_self_install_time(String first_self_install_time) {
        this.first_self_install_time = first_self_install_time;
    }

    public String getFirst_self_active_time() {
        return first_self_active_time;
    }
    public void setFirst_self_active_time(String first_self_active_time) {
        this.first_self_active_time = first_self_active_time;
    }

    public String getFirst_platform() {
        return first_platform;
    }
    public void setFirst_platform(String first_platform) {
        this.first_platform = first_platform;
    }

    public String getFirst_product_line() {
        return first_product_line;
    }
    public void setFirst_product_line(String first_product_line) {
        this.first_product_line = first_product_line;
    }

    public String getFirst_country() {
        return first_country;
    }
    public void setFirst_country(String first_country) {
        this.first_country = first_country;
    }

    public String getFirst_country_code() {
        return first_country_code;
    }
    public void setFirst_country_code(String first_country_code) {
        this.first_country_code = first_country_code;
    }

    public String getSelf_media_source() {
        return self_media_source;
    }
    public void setSelf_media_source(String self_media_source) {
        this.self_media_source = self_media_source;
    }

    public String getSelf_attribution_time_live() {
        return self_attribution_time_live;
    }
    public void setSelf_attribution_time_live(String self_attribution_time_live) {
        this.self_attribution_time_live = self_attribution_time_live;
    }

    public String getSelf_account_id() {
        return self_account_id;
    }
    public void setSelf_account_id(String self_account_id) {
        this.self_account_id = self_account_id;
    }

    public String getSelf_campaign_name() {
        return self_campaign_name;
    }
    public void setSelf_campaign_name(String self_campaign_name) {
        this.self_campaign_name = self_campaign_name;
    }

    public String getSelf_campaign_id() {
        return self_campaign_id;
    }
    public void setSelf_campaign_id(String self_campaign_id) {
        this.self_campaign_id = self_campaign_id;
    }

    public String getSelf_adset_name() {
        return self_adset_name;
    }
    public void setSelf_adset_name(String self_adset_name) {
        this.self_adset_name = self_adset_name;
    }

    public String getSelf_adset_id() {
        return self_adset_id;
    }
    public void setSelf_adset_id(String self_adset_id) {
        this.self_adset_id = self_adset_id;
    }

    public String getSelf_ad_name() {
        return self_ad_name;
    }
    public void setSelf_ad_name(String self_ad_name) {
        this.self_ad_name = self_ad_name;
    }

    public String getSelf_ad_id() {
        return self_ad_id;
    }
    public void setSelf_ad_id(String self_ad_id) {
        this.self_ad_id = self_ad_id;
    }

    public String getSelf_install_time_live() {
        return self_install_time_live;
    }
    public void setSelf_install_time_live(String self_install_time_live) {
        this.self_install_time_live = self_install_time_live;
    }

    public String getSelf_active_time_live() {
        return self_active_time_live;
    }
    public void setSelf_active_time_live(String self_active_time_live) {
        this.self_active_time_live = self_active_time_live;
    }

    public String getSelf_update_time_live() {
        return self_update_time_live;
    }
    public void setSelf_update_time_live(String self_update_time_live) {
        this.self_update_time_live = self_update_time_live;
    }

    public String getIs_push_authorized() {
        return is_push_authorized;
    }
    public void setIs_push_authorized(String is_push_authorized) {
        this.is_push_authorized = is_push_authorized;
    }

    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getProduct_line() {
        return product_line;
    }
    public void setProduct_line(String product_line) {
        this.product_line = product_line;
    }

    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }
    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIs_pay_user() {
        return is_pay_user;
    }
    public void setIs_pay_user(String is_pay_user) {
        this.is_pay_user = is_pay_user;
    }

    public String getTotal_payment() {
        return total_payment;
    }
    public void setTotal_payment(String total_payment) {
        this.total_payment = total_payment;
    }

    public String getTotal_payment_count() {
        return total_payment_count;
    }
    public void setTotal_payment_count(String total_payment_count) {
        this.total_payment_count = total_payment_count;
    }

    public String getBalance_coins() {
        return balance_coins;
    }
    public void setBalance_coins(String balance_coins) {
        this.balance_coins = balance_coins;
    }

    public String getBalance_vouchers() {
        return balance_vouchers;
    }
    public void setBalance_vouchers(String balance_vouchers) {
        this.balance_vouchers = balance_vouchers;
    }

    public String getIs_vip() {
        return is_vip;
    }
    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_subscription_status() {
        return vip_subscription_status;
    }
    public void setVip_subscription_status(String vip_subscription_status) {
        this.vip_subscription_status = vip_subscription_status;
    }

    public String getVip_validity_time() {
        return vip_validity_time;
    }
    public void setVip_validity_time(String vip_validity_time) {
        this.vip_validity_time = vip_validity_time;
    }
}
