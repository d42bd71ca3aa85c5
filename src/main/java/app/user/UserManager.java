/*
 * Keeps the signed-in user as one process-wide object, stores it as Gson JSON under
 * "current_user_key", and tells observers about changes through three LiveData flags. restoreUser
 * reloads it at start-up. saveUser, the update methods and updateToken write it back after each
 * change, while clearUser and logout blank the stored JSON. Most getters return 0, false or ""
 * when no user is held, but updateAvatar, updateEmail, updateNickName and updateToken dereference
 * user and need one. updateUserInfo feeds updateVipInfo, which also keeps the last VIP status in
 * preferences.
 */
package app.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.common.util.AppUtils2;
import com.brirevik.android.app.common.util.AttributionReporter;
import com.brirevik.android.app.common.util.EventReporter;
import com.brirevik.android.app.data.model.UserBean;
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager;
import com.brirevik.android.app.ui.page.base.recharge.RechargeRetainHelper;
import com.brirevik.android.app.widget.CheckInAppWidget;
import app.cache.PrefsManager;

public class UserManager {
    /**
     * This is volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    public volatile static UserManager instance;

    public static UserManager getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null)
                    instance = new UserManager();
            }
        }
        return instance;
    }

    /** The same as getInstance(), for callers that ask for instance(). */
    public static UserManager instance() {
        return getInstance();
    }

    /**
     * userChangedData starts with no value, so observers get nothing until the first save or
     * profile update, while loggedInData starts as false.
     */
    public MutableLiveData<Boolean> userChangedData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loggedInData = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> logoutData = new MutableLiveData<>();

    public UserBean user;

    public final Gson gson = new Gson();

    /**
     * Returns the same object as getLoginEvent, typed read-only.
     */
    public LiveData<Boolean> getUserChangedData() {
        return userChangedData;
    }

    public MutableLiveData<Boolean> getLoggedInData() {
        return loggedInData;
    }

    /** Fires true when a user is saved (a login or a profile change); listeners may reset it. */
    public MutableLiveData<Boolean> getLoginEvent() {
        return userChangedData;
    }

    /** Whether a user is logged in, as LiveData. */
    public MutableLiveData<Boolean> getLoginState() {
        return loggedInData;
    }

    public MutableLiveData<Boolean> getLogoutData() {
        return logoutData;
    }

    public void restoreUser() {
        // A null or empty string, as left by clearUser or logout, means no saved user, so user
        // stays as it was and no one is notified.
        String userInfo = PrefsManager.getString2("current_user_key");
        if (userInfo != null && !userInfo.isEmpty()) {
            user = gson.fromJson(userInfo, UserBean.class);
            // Passes true here, whereas saveUser passes false to the same call.
            MyApp.instance.getMyAppViewModel().updateFlowUser(user, true);
        }
    }

    /**
     * Must run on the main thread, since MutableLiveData.setValue rejects other threads. The user
     * field is set first because the attribution report and view-model calls below read this.user.
     */
    public void saveUser(UserBean user) {
        this.user = user;
        PrefsManager.putValue("current_user_key", gson.toJson(user));
        this.userChangedData.setValue(true);
        this.loggedInData.setValue(true);
        // The expiry is stored as an absolute time, with expiredTime in minutes; for example, 30
        // gives now + 30 × 60 × 1000 = now + 1,800,000 ms.
        PrefsManager.putValue("token_expiredTime", System.currentTimeMillis() +
                user.getExpiredTime() * 60 * 1000L);
        AttributionReporter.reportAttribution(this.user.getUserId(), 8, null, "");
        MyApp.Companion.getInstance().getMyAppViewModel().updateFlowUser(this.user, false);
        MyApp.Companion.getInstance().getMyAppViewModel().setPendingData(null);
        MyApp.Companion.getInstance().getMyAppViewModel().setLoginRequired(false);
        new CheckInAppWidget().fetchTaskList(MyApp.instance);
    }

    /**
     * Unlike logout, this clears storage and memory without touching any LiveData or recharge
     * state, so observers still see the old loggedInData value.
     */
    public void clearUser() {
        PrefsManager.putValue("current_user_key", "");
        user = null;
    }

    public final void clearRechargeState() {
        FloatRechargeManager.clearRetention();
        RechargeRetainHelper.INSTANCE.clearRecord();
    }

    public void logout() {
        // Recharge retention is cleared first, then storage and memory. logoutData then fires
        // before loggedInData turns false, so observers of both see the events in that order.
        clearRechargeState();
        PrefsManager.putValue("current_user_key", "");
        this.user = null;
        this.logoutData.setValue(true);
        this.loggedInData.setValue(false);
    }

    /**
     * user must be non-null or the first setter throws. The expiry is recomputed as in saveUser,
     * and no LiveData fires.
     */
    public void updateToken(String accessToken, String refreshToken, int expiredTime) {
        this.user.setAccessToken(accessToken);
        this.user.setRefreshToken(refreshToken);
        this.user.setExpiredTime(expiredTime);
        PrefsManager.putValue("current_user_key", gson.toJson(user));
        PrefsManager.putValue("token_expiredTime", System.currentTimeMillis() + expiredTime * 60 * 1000L);
    }

    /**
     * Reflects only the in-memory user, so it reads false until restoreUser or saveUser has run,
     * even when JSON is stored.
     */
    public boolean isLoggedIn() {
        return this.user != null;
    }

    /** When the user registered (ms); 0 without a user. */
    public long getRegisterTime() {
        // Returns the same value as getRegistTime.
        return user == null ? 0 : user.getRegistTime();
    }

    /** A tourist (anonymous) account. */
    public boolean isVisitor() {
        return user != null && user.isAnonymous();
    }

    public boolean isPayUser() {
        return user != null && user.isPayUser();
    }

    @Nullable
    public UserBean getUser() {
        return user;
    }

    @NonNull
    public String getUserId() {
        return user == null ? "" : user.getUserId();
    }

    @NonNull
    public String getAccessToken() {
        return user == null ? "" : user.getAccessToken();
    }

    public void setUnlimitedStatus(int i) {
        if (user != null) {
            user.setUnlimitedStatus(i);
        }
    }

    public int getUnlimitedStatus() {
        return user == null ? 0 : user.getUnlimitedStatus();
    }

    public boolean isShowSubscribe() {
        return user != null && user.isShowSubscribe();
    }

    public long getRegistTime() {
        return user == null ? 0 : user.getRegistTime();
    }

    public double getTotalPayment() {
        return user == null ? 0 : user.getTotalPayment();
    }

    public int getTotalPaymentCount() {
        return user == null ? 0 : user.getTotalPaymentCount();
    }

    @NonNull
    public String getNickName() {
        return user == null ? "" : user.getNickName();
    }
    @NonNull
    public String getAccessTokenSafe() {
        // Returns exactly what getAccessToken returns.
        return user == null ? "" : user.getAccessToken();
    }
    @NonNull
    public String getRefreshToken() {
        return user == null ? "" : user.getRefreshToken();
    }

    @NonNull
    public String getEmail() {
        // Also maps a null email on the user to "", unlike getNickName, getLoginType or getAvatar,
        // which pass through whatever the user returns.
        return (user == null || user.getEmail() == null) ? "" : user.getEmail();
    }
    public String getLastLoginTime() {
        return user == null ? "" : user.getLastLoginTime();
    }
    public String getLastLoginIp() {
        return user == null ? "" : user.getLastLoginIp();
    }
    public String getEmailFB() {
        return (user == null || user.getEmailFB() == null) ? "" : user.getEmailFB();
    }

    public String getFbOpenId() {
        return (user == null || user.getFbOpenId() == null) ? "" : user.getFbOpenId();
    }

    public String getEmailLogin() {
        return (user == null || user.getEmailLogin() == null) ? "" : user.getEmailLogin();
    }

    @NonNull
    public String getLoginType() {
        return user == null ? "" : user.getLoginType();
    }

    @NonNull
    public String getAvatar() {
        return user == null ? "" : user.getAvatar();
    }

    public int getBalanceCoins() {
        return user == null ? 0 : user.getBalanceCoins();
    }

    public int getBalanceVouchers() {
        return user == null ? 0 : user.getBalanceVouchers();
    }

    /**
     * user must be non-null. The method stores the JSON and fires userChangedData, as updateEmail
     * and updateNickName also do.
     */
    public void updateAvatar(String avatar) {
        this.user.setAvatar(avatar);
        PrefsManager.putValue("current_user_key", gson.toJson(user));
        this.userChangedData.setValue(true);
    }

    public void updateEmail(String email) {
        this.user.setEmail(email);
        PrefsManager.putValue("current_user_key", gson.toJson(user));
        this.userChangedData.setValue(true);
    }

    public void updateNickName(String nickName) {
        this.user.setNickName(nickName);
        PrefsManager.putValue("current_user_key", gson.toJson(user));
        this.userChangedData.setValue(true);
    }

    public void updateVipInfo(UserBean u) {
        // The whole body runs in one try block, so a null user or null u is printed and swallowed,
        // and any fields set before the failure stay set.
        try {
            user.setBalanceCoins(u.getBalanceCoins());
            user.setBalanceVouchers(u.getBalanceVouchers());

            // The previous status is read before the new one is stored below; if nothing is stored
            // yet, it defaults to 1.
            int oldVipStatus = PrefsManager.getIntWithDefault("user_vip_state", 1);
            if (VipStatusHelper.isActive(oldVipStatus)) {
                // The toast value, derived from the new status, is written only when the old
                // status counted as active.
                PrefsManager.putValue("user_vip_expired_toast_b_u_id",
                        VipStatusHelper.expiredToastValue(u.getUnlimitedStatus()));
            }

            user.setUnlimitedStatus(u.getUnlimitedStatus());
            user.setUnlimitedExpireTime(u.getUnlimitedExpireTime());
            user.setUnlimited(u.isUnlimited());
            // ctrTime is stamped with the current time on each VIP update.
            user.setCtrTime(AppUtils2.currentTimeMillis());

            PrefsManager.putValue("user_vip_state", user.getUnlimitedStatus());

            PrefsManager.putValue("current_user_key", gson.toJson(user));
            EventReporter.reportBehaviorCollect(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies profile fields only when a user is held, but always calls updateVipInfo, so with no
     * user that call fails inside its try and changes nothing. With a user, userInfo must be
     * non-null, since the first copy dereferences it outside any try. No LiveData fires here.
     */
    public void updateUserInfo(UserBean userInfo) {
        if (user != null) {
            user.setNickName(userInfo.getNickName());
            user.setAvatar(userInfo.getAvatar());

            user.setRegistTime(userInfo.getRegistTime());
            user.setPayUser(userInfo.isPayUser());
            user.setTotalPayment(userInfo.getTotalPayment());
            user.setTotalPaymentCount(userInfo.getTotalPaymentCount());

            user.setEmailFB(userInfo.getEmailFB());
            user.setFbOpenId(userInfo.getFbOpenId());
            user.setLastLoginTime(userInfo.getLastLoginTime());
            user.setLastLoginIp(userInfo.getLastLoginIp());
            user.setCountry(userInfo.getCountry());
            user.setCountryCode(userInfo.getCountryCode());
            user.setFirstCountry(userInfo.getFirstCountry());
            user.setFirstCountryCode(userInfo.getFirstCountryCode());
            user.setShowSubscribe(userInfo.isShowSubscribe());
            user.setMemberCountdown(userInfo.getMemberCountdown());
            user.setServerTime(userInfo.getServerTime());
        }

        updateVipInfo(userInfo);
    }

    public boolean isUnlimited() {
        // Returns false when there is no user.
        return user == null ? false : user.isUnlimited();
    }

    public boolean isAnonymous() {
        return user != null && user.isAnonymous();
    }

    /**
     * 判断国家代码是否为 EU 成员国或巴西
     */
    public final boolean isEuOrBrazilCountry(String countryCode) {
        // EU 成员国
        if ("AT".equals(countryCode) || "BE".equals(countryCode) || "BG".equals(countryCode)
                || "HR".equals(countryCode) || "CY".equals(countryCode) || "CZ".equals(countryCode)
                || "DK".equals(countryCode) || "EE".equals(countryCode) || "FI".equals(countryCode)
                || "FR".equals(countryCode) || "DE".equals(countryCode) || "GR".equals(countryCode)
                || "HU".equals(countryCode) || "IE".equals(countryCode) || "IT".equals(countryCode)
                || "LV".equals(countryCode) || "LT".equals(countryCode) || "LU".equals(countryCode)
                || "MT".equals(countryCode) || "NL".equals(countryCode) || "PL".equals(countryCode)
                || "PT".equals(countryCode) || "RO".equals(countryCode) || "SK".equals(countryCode)
                || "SI".equals(countryCode) || "ES".equals(countryCode) || "SE".equals(countryCode)) {
            // Matching is exact and case-sensitive against 27 EU codes, so "de" or null returns
            // false; isInEuRegion upper-cases the code before calling.
            return true;
        }

        // 巴西
        if ("BR".equals(countryCode)) {
            // Brazil is the only non-EU code that also returns true.
            return true;
        }

        return false;
    }

    /**
     * 判断是否为 EU + BR 国家/地区，无用户或无国家代码时视为是
     */
    public boolean isInEuRegion() {
        if (user == null) {
            return true;
        }

        String countryCode = user.getCountryCode();
        if (countryCode == null || countryCode.isEmpty()) {
            return true;
        }

        // Upper-casing lets a stored "fr" match "FR".
        return isEuOrBrazilCountry(countryCode.toUpperCase());
    }

    public long getMemberCountdown() {
        return user == null ? 0 : user.getMemberCountdown();
    }

    public long getUnlimitedExpireTime() {
        return user == null ? 0 : user.getUnlimitedExpireTime();
    }
}
