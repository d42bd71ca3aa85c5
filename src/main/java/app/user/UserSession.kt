package app.user

import app.cache.PrefsManager
import app.coldstart.ColdStartTimeTracker
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DeviceInfoUtil
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.config.ApiConfig

/**
 * Read access to the signed-in user for code that only needs a value: every call reads
 * [UserManager]'s current user again, with "" / 0 / false when nobody is signed in. The device's
 * client id (cid) is the one kept in prefs under "cid".
 */
object UserSession {

    private val user: UserBean?
        get() = UserManager.getInstance().user

    /** The login type, as the behaviour log records it. */
    @JvmStatic
    val instance: String?
        get() = user?.loginType

    // ids and tokens
    @JvmStatic fun getUserId(): String = UserManager.getInstance().userId ?: ""
    @JvmStatic fun userId(): String = getUserId()
    @JvmStatic fun uid(): String = getUserId()
    @JvmStatic fun getLoginId(): String = getUserId()
    @JvmStatic fun getInviterId(): String = getUserId()
    /** The key that per-user prefs and caches append: the user id, or "tourist" before login. */
    @JvmStatic fun getUserKey(): String = getUserId().ifEmpty { "tourist" }
    @JvmStatic fun userKey(): String = getUserKey()
    @JvmStatic fun getCachePrefix(): String = getUserKey()
    @JvmStatic fun getSessionId(): String = getUserId()
    @JvmStatic fun getToken(): String = user?.accessToken ?: ""
    @JvmStatic fun token(): String = getToken()

    @JvmStatic fun getCid(): String = PrefsManager.getStringWithDefault("cid", "") ?: ""
    @JvmStatic fun getCId(): String = getCid()
    @JvmStatic fun getUserCid(): String = getCid()
    @JvmStatic fun getCcid(): String = getCid()
    @JvmStatic fun cid(): String = getCid()
    @JvmStatic fun getSession(): String = getCid()
    @JvmStatic
    val ccid: String
        @JvmName("ccidValue") get() = getCid()

    @JvmStatic fun getDeviceId(): String = DeviceInfoUtil.getAndroidId(MyApp.instance) ?: ""
    @JvmStatic fun getApiHost(): String = ApiConfig.getBaseUrl()

    // state
    @JvmStatic fun isLoggedIn(): Boolean = UserManager.getInstance().isLoggedIn
    @JvmStatic fun isLogin(): Boolean = isLoggedIn()
    @JvmStatic fun isValid(): Boolean = isLoggedIn() && getToken().isNotEmpty()
    @JvmStatic fun isGuest(): Boolean = user?.isAnonymous ?: true
    @JvmStatic fun getLoginType(): String = user?.loginType ?: ""
    @JvmStatic fun getRegistTime(): Long = user?.registTime ?: 0L
    @JvmStatic fun isOpenScreen(): Boolean = ColdStartTimeTracker.isOpenScreenRecommended()
    /** Signed up: a logged-in account that is not an anonymous tourist. */
    @JvmStatic fun isSign(): Boolean = isLoggedIn() && !isGuest()

    /** True when the saved token has passed its expiry time. */
    @JvmStatic
    fun needsRefresh(): Boolean {
        val expiredAt = PrefsManager.getLongWithDefault("token_expiredTime", 0L)
        return isLoggedIn() && expiredAt > 0 && System.currentTimeMillis() >= expiredAt
    }

    /** Fetches the user info (wallet balance, membership) again. */
    @JvmStatic
    fun refresh() {
        MyApp.instance.myAppViewModel.getUserInfo()
    }

    @JvmStatic
    fun clear() {
        UserManager.getInstance().clearUser()
    }

    // profile
    @JvmStatic fun getNickName(): String = user?.nickName ?: ""
    @JvmStatic fun getNickname(): String = getNickName()
    @JvmStatic fun nickname(): String = getNickName()
    @JvmStatic fun getUserName(): String = getNickName()
    @JvmStatic
    val nickName: String
        @JvmName("nickNameValue") get() = getNickName()
    @JvmStatic fun getAvatar(): String = user?.avatar ?: ""
    @JvmStatic fun avatarUrl(): String = getAvatar()
    @JvmStatic
    val avatar: String
        @JvmName("avatarValue") get() = getAvatar()

    // wallet
    @JvmStatic fun getBalanceCoins(): Int = user?.balanceCoins ?: 0
    @JvmStatic fun getCoins(): Int = balance()
    @JvmStatic fun getBalanceVouchers(): Int = user?.balanceVouchers ?: 0
    /** What the user can spend: coins and vouchers. */
    @JvmStatic fun balance(): Int = getBalanceCoins() + getBalanceVouchers()
    @JvmStatic
    val balance: Int
        get() = balance()
    @JvmStatic fun isPayUser(): Boolean = user?.isPayUser ?: false
    @JvmStatic fun getTotalPayment(): Double = user?.totalPayment ?: 0.0
    @JvmStatic fun getTotalPaymentCount(): Int = user?.totalPaymentCount ?: 0
    @JvmStatic fun getTotalChargeCount(): Int = getTotalPaymentCount()

    // membership (the unlimited-reading subscription)
    @JvmStatic fun isUnlimited(): Boolean = UserManager.getInstance().isUnlimited
    @JvmStatic fun isVip(): Boolean = isUnlimited()
    @JvmStatic fun isVipUser(): Boolean = isUnlimited()
    @JvmStatic fun isVipPlus(): Boolean = isUnlimited()
    @JvmStatic fun getVipEndTime(): Long = UserManager.getInstance().unlimitedExpireTime
    @JvmStatic fun getVipValidityTime(): Long = getVipEndTime()
    @JvmStatic fun getSubscriptionExpireTime(): Long = getVipEndTime()
    @JvmStatic fun getVipSubscriptionStatus(): Int = UserManager.getInstance().unlimitedStatus
    @JvmStatic fun getVipStatus(): Int = getVipSubscriptionStatus()
    /** A membership with no end (no expiry time, or one past the year 9999). */
    @JvmStatic
    fun isLifetime(): Boolean {
        val end = getVipEndTime()
        return isUnlimited() && (end <= 0L || end >= 253402300799000L)
    }
}
