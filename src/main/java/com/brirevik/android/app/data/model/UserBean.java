/*
 * Holds the signed-in user's profile: identity and avatar, the access and refresh tokens, and the
 * coin and voucher balances. It also keeps payment totals, login details, subscription and
 * unlimited-plan state, and country fields. Every field is a plain value with a matching getter
 * and setter, so the bean has no logic, and time values stay in whatever units the setter
 * received. The defaults set here matter: unlimitedStatus starts at 1 and the four country strings
 * start empty, while other strings start null and numbers and flags start at zero or false.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String avatar;
    private String nickName;
    private String userId;
    /**
     * The access and refresh tokens are independent fields, so updating one leaves the other
     * untouched. A reply that carries both needs both setters called.
     */
    private String accessToken;
    private String refreshToken;
    private String email;
    private String fbOpenId;
    /**
     * Balances are ints taken straight from the caller with no lower bound, so a negative value is
     * kept as is.
     */
    private int balanceCoins;
    private int balanceVouchers;
    /**
     * An int, so its range ends at Integer.MAX_VALUE (2147483647), while the other time fields
     * here are longs.
     */
    private int expiredTime;
    private long ctrTime;
    private long memberCountdown;
    /**
     * Starts at 1 rather than 0, so a bean built without this value set reports status 1. This
     * class does not define what each code means.
     */
    private int unlimitedStatus = 1;

    private long serverTime;

    private int totalPaymentCount;
    /**
     * A double, so amounts with cents are kept with the usual binary rounding; for example,
     * summing 0.1 and 0.2 gives 0.30000000000000004.
     */
    private double totalPayment;
    private long registTime;
    /**
     * Stored as a String, unlike registTime, which is a long, so it cannot be compared numerically
     * without parsing.
     */
    private String lastLoginTime;
    private String loginType;


    private String emailLogin;
    private String lastLoginIp;
    private int userStatus;
    private String emailFB;
    private boolean isShowSubscribe;
    /**
     * isUnlimited, unlimitedStatus and unlimitedExpireTime are three separate fields, and the bean
     * derives none of them from the others. Each reads back whatever its own setter stored.
     */
    private boolean isUnlimited;
    private long unlimitedExpireTime;

    /**
     * The anonymous, paying and new-user flags are independent booleans, all false on a new
     * instance.
     */
    private boolean isAnonymous; // 是不是匿名用户
    private boolean isPayUser;
    private boolean isNewUser;

    /**
     * These four start as empty strings, so their getters return "" rather than null until set,
     * though a setter can still store null.
     */
    private String country = "";
    private String countryCode = "";
    private String firstCountry = "";
    private String firstCountryCode = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBalanceCoins() {
        return balanceCoins;
    }

    public int getBalanceVouchers() {
        return balanceVouchers;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getCtrTime() {
        return ctrTime;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailFB() {
        return emailFB;
    }

    public String getEmailLogin() {
        return emailLogin;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public String getFbOpenId() {
        return fbOpenId;
    }

    public String getFirstCountry() {
        return firstCountry;
    }

    public String getFirstCountryCode() {
        return firstCountryCode;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLoginType() {
        return loginType;
    }

    public long getMemberCountdown() {
        return memberCountdown;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRegistTime() {
        return registTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public double getTotalPayment() {
        return totalPayment;
    }

    public int getTotalPaymentCount() {
        return totalPaymentCount;
    }

    public long getUnlimitedExpireTime() {
        return unlimitedExpireTime;
    }

    public int getUnlimitedStatus() {
        return unlimitedStatus;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isPayUser() {
        return isPayUser;
    }

    public boolean isShowSubscribe() {
        return isShowSubscribe;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalanceCoins(int balanceCoins) {
        this.balanceCoins = balanceCoins;
    }

    public void setBalanceVouchers(int balanceVouchers) {
        this.balanceVouchers = balanceVouchers;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCtrTime(long ctrTime) {
        this.ctrTime = ctrTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailFB(String emailFB) {
        this.emailFB = emailFB;
    }

    public void setEmailLogin(String emailLogin) {
        this.emailLogin = emailLogin;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setFbOpenId(String fbOpenId) {
        this.fbOpenId = fbOpenId;
    }

    public void setFirstCountry(String firstCountry) {
        this.firstCountry = firstCountry;
    }

    public void setFirstCountryCode(String firstCountryCode) {
        this.firstCountryCode = firstCountryCode;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMemberCountdown(long memberCountdown) {
        this.memberCountdown = memberCountdown;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPayUser(boolean payUser) {
        isPayUser = payUser;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegistTime(long registTime) {
        this.registTime = registTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setShowSubscribe(boolean showSubscribe) {
        isShowSubscribe = showSubscribe;
    }

    public void setTotalPayment(double totalPayment) {
        this.totalPayment = totalPayment;
    }

    public void setTotalPaymentCount(int totalPaymentCount) {
        this.totalPaymentCount = totalPaymentCount;
    }

    public void setUnlimited(boolean unlimited) {
        isUnlimited = unlimited;
    }

    public void setUnlimitedExpireTime(long unlimitedExpireTime) {
        this.unlimitedExpireTime = unlimitedExpireTime;
    }

    public void setUnlimitedStatus(int unlimitedStatus) {
        this.unlimitedStatus = unlimitedStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * A second reader for isShowSubscribe that returns the same value as isShowSubscribe().
     */
    public boolean getShowSubscribe() {
        return isShowSubscribe;
    }
}
