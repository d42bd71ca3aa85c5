/*
 * Runs the sign-in screen that lets a user authenticate with Google or Facebook and then exchanges
 * that provider identity for an app user through LoginViewModel. Callers launch it through the
 * companion starters, which put the source page, book and chapter into the intent. loadData reads
 * them back for behavior reporting, orders the two buttons by the cached last_login value and
 * subscribes to the view model. A button click creates a provider helper whose success callback
 * stores the AuthUserBean and method code in fields and calls thirdLogin. The userData observer
 * then either saves the user and finishes, or, for a userStatus of -2, offers a restore dialog
 * whose success replays thirdLogin from those stored fields; provider results arrive through
 * onActivityResult, and created helpers are signed out in onDestroy.
 */
package com.brirevik.android.app.ui.page.login

import activity.stack.ActivityStack
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.cache.PrefsManager
import app.common.constant.GlobalConstant
import app.constants2.LoginBehaviorReporter
import app.toast.ToastUtils
import app.user.UserManager
import auth.ThirdLoginHelper
import auth.ThirdLoginListener
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.UserLoginBehavior
import com.brirevik.android.app.data.model.AuthUserBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.databinding.ActivityLoginBinding
import com.brirevik.android.app.ui.page.account.dialog.DeleteAccountSuccessDialog
import com.brirevik.android.app.ui.page.account.dialog.RestoreAccountDialog
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.base.recharge.RechargeRetainHelper
import com.brirevik.android.app.ui.page.login.thirdlogin.exception.ThirdLoginException
import com.brirevik.android.app.ui.page.web.H5Activity
import com.brirevik.android.app.ui.page.web.ProtocolUrls
import dagger.hilt.android.AndroidEntryPoint
import provider.FacebookLoginHelper
import provider.GoogleLoginHelper

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity<ActivityLoginBinding, LoginViewModel>() {

    companion object {
        const val TAG = "LoginActivity"
        const val IS_DELETE_ACCOUNT_EXTRA = "is_delete_account"
        /**
         * 供 Java/Kotlin 调用的启动页面的函数
         * @param context
         * @param loginPage 登录来源页面
         * @param bookId 从哪本书进入登陆，可为null
         * @param bookChapterNum 从哪个章节进入登陆，可为null
         */
        @JvmStatic
        @JvmOverloads
        fun startWithBookChapter(context: Context, loginPage: String, bookId: String? = "", bookChapterNum: Int? = 0) {
            // JvmOverloads lets Java callers omit bookId and bookChapterNum, which then default to
            // an empty string and 0; these extra keys must match the ones read back in loadData.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("login_page", loginPage)
            intent.putExtra("book_id", bookId)
            intent.putExtra("book_chapter_num", bookChapterNum)
            context.startActivity(intent)
        }
        /**
         * 供应用内调用的删除账号后启动登录页面
         * @param context
         * @param loginPage 登录来源页面
         * @param isDeleteAccount 是否是删除账号后进入登录页面
         */
        fun startForDeleteAccount(context: Context, loginPage: String, isDeleteAccount: Boolean = false) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("login_page", loginPage)
            intent.putExtra(IS_DELETE_ACCOUNT_EXTRA, isDeleteAccount)
            // Assigning flags replaces any flags already set; NEW_TASK is required when the
            // context is not an Activity, since startActivity from such a context demands it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Kept from the provider callback so the restore flow can resend the same identity to
     * thirdLogin.
     */
    private var authUser: AuthUserBean? = null

    /**
     * Method code passed to thirdLogin: 0 for Google and 1 for Facebook, as set in the two success
     * callbacks.
     */
    private var loginMethod: Int = 0

    private var loginPage: String? = null

    private var bookId : String? = null

    /**
     * Overwritten from the intent in loadData and passed to the BehaviorLocalManager reports.
     */
    private var bookChapterNum : Int? = 0

    /**
     * Recreated on each button press; nullable so onActivityResult and onDestroy reach only
     * helpers that were actually created.
     */
    private var googleLoginHelper: ThirdLoginHelper? = null

    private var facebookLoginHelper: ThirdLoginHelper? = null

    override val binding by viewBindingLazy(ActivityLoginBinding::inflate)

    override val viewModel: LoginViewModel by viewModels()

    /**
     * Called on login success before the user is saved, so recharge retention state does not carry
     * over into the new session.
     */
    private fun resetRecharge(){
        FloatRechargeManager.clearRetention()
        RechargeRetainHelper.clearRecord()
    }

    /**
     * Start offset, chosen by GlobalConstant.language, of the span that opens the terms of
     * service; together with getPrivacySpanEnd it indexes into the localized login_privacy string,
     * so both must change whenever that translation changes. Unlisted languages fall back to the
     * English pair, 32 to 48.
     */
    private fun getPrivacySpanStart(): Int {
        return when (GlobalConstant.language) {
            "zh" -> 11
            "zh-TW" -> 11
            "en" -> 32
            "ko" -> 16
            "ja" -> 16
            "tr" -> 49
            "nl" -> 42
            "es" -> 31
            "it" -> 41
            "de" -> 41
            "da" -> 37
            "sv" -> 38
            "no" -> 42
            "pt" -> 39
            "pl" -> 43
            "vi" -> 46
            "id" -> 63
            "ms" -> 41
            "fr" -> 47
            "tl" -> 47
            "th" -> 19
            "hi" -> 24
            else -> 32  // 默认使用 "en" 的值
        }
    }

    /**
     * Exclusive end of the same span; if it exceeds the string length, setSpan throws and the
     * catch in buildPrivacyText leaves the text without either link.
     */
    private fun getPrivacySpanEnd(): Int {
        return when (GlobalConstant.language) {
            "zh" -> 15
            "zh-TW" -> 15
            "en" -> 48
            "ko" -> 25
            "ja" -> 26
            "tr" -> 70
            "nl" -> 60
            "es" -> 51
            "it" -> 60
            "de" -> 64
            "da" -> 63
            "sv" -> 53
            "no" -> 59
            "pt" -> 56
            "pl" -> 64
            "vi" -> 63
            "id" -> 76
            "ms" -> 59
            "fr" -> 67
            "tl" -> 67
            "th" -> 25
            "hi" -> 41
            else -> 48  // 默认使用 "en" 的值
        }
    }

    /**
     * Makes two tappable ranges in login_privacy: one at fixed per-language offsets that opens the
     * terms of service, and one counted back from the end that opens the privacy policy.
     */
    private fun buildPrivacyText(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(getString(R.string.login_privacy))
        try {
            val textLength = spannableStringBuilder.length
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The half-transparent black is set after super, so it overrides the default
                    // link color while keeping the underline that ClickableSpan applies.
                    ds.color = Color.parseColor("#80000000")
                }
                override fun onClick(widget: View) {
                    openTermsOfService()
                }
            }, getPrivacySpanStart(), getPrivacySpanEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The end is textLength - 1, so the last character stays outside the link; for English
            // with a 100-character text the range is 85 to 99, covering characters 85 through 98.
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#80000000")
                }
                override fun onClick(widget: View) {
                    openPrivacyPolicy()
                }
            }, getTermsSpanStart(textLength), textLength - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } catch (ignored: Throwable) {
            // An out-of-range offset makes setSpan throw IndexOutOfBoundsException; catching it
            // keeps the plain text on screen, though a span applied before the failure remains.
            ignored.printStackTrace()
        }
        return spannableStringBuilder
    }

    /**
     * Counts back from the text length because this range sits at the end of the string; the
     * amount subtracted is per language, with English's 15 as the fallback.
     */
    private fun getTermsSpanStart(textLength: Int): Int {
        return when (GlobalConstant.language) {
            "zh" -> textLength - 5
            "zh-TW" -> textLength - 5
            "en" -> textLength - 15
            "ko" -> textLength - 5
            "ja" -> textLength - 10
            "it" -> textLength - 23
            "es" -> textLength - 23
            "de" -> textLength - 38
            "fr" -> textLength - 16
            "da" -> textLength - 18
            "sv" -> textLength - 18
            "no" -> textLength - 20
            "pt" -> textLength - 24
            "pl" -> textLength - 21
            "vi" -> textLength - 14
            "id" -> textLength - 23
            "ms" -> textLength - 19
            "tl" -> textLength - 21
            "tr" -> textLength - 20
            "nl" -> textLength - 28
            "hi" -> textLength - 16
            "th" -> textLength - 10
            else -> textLength - 15  // 默认使用 "en" 的值
        }
    }

    private fun openPrivacyPolicy() {
        H5Activity.start(
            context = this,
            url = ProtocolUrls.getPrivacyPolicyUrl(),
            title = getString(R.string.privacy_policy)
        )
    }

    private fun openTermsOfService() {
        H5Activity.start(
            context = this,
            url = ProtocolUrls.getTermsOfServiceUrl(),
            title = getString(R.string.terms_of_service)
        )
    }

    private fun setupPrivacyText() {
        val privacyTextView = binding.tvPrivacy
        privacyTextView.text = buildPrivacyText()
        // LinkMovementMethod is what lets the ClickableSpan ranges receive taps; the transparent
        // highlight color stops the tapped range from being tinted.
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView.highlightColor = ContextCompat.getColor(privacyTextView.context, R.color.transparent)
    }

    /**
     * Default order with Google first; the facebook branch of loadData builds the reverse order
     * inline, so icon, title, report name and login call must stay consistent in both places.
     */
    private fun setupLoginButtons() {
        binding.imgLoginFirstLogo.setImageResource(R.drawable.ic_google_login)
        binding.tvLoginFirstTitle.setText(R.string.continue_with_google)
        binding.imgLoginSecondLogo.setImageResource(R.drawable.ic_facebook_login)
        binding.tvLoginSecondTitle.setText(R.string.continue_with_facebook)
        binding.btLoginFirst.setOnClickListener {
            BehaviorLocalManager.singleton().loginClick("google", bookId, bookChapterNum)
            loginWithGoogle()
        }
        binding.btLoginSecond.setOnClickListener {
            BehaviorLocalManager.singleton().loginClick("facebook", bookId, bookChapterNum)
            loginWithFacebook()
        }
    }

    private fun loginWithFacebook() {
        // 创建Facebook登录助手
        facebookLoginHelper = FacebookLoginHelper(this)
        // onHide comes before the provider flow; onError undoes it with onShow, while success
        // leaves the page hidden until the userData or restoreResult observer calls onShow.
        onHide()
        facebookLoginHelper?.login(object : ThirdLoginListener {
            override fun onError(e: ThirdLoginException) {
                Log.d(TAG, e.errorMessage) // 打印错误信息
                onShow()
                ToastUtils.showAppToast(getString(R.string.login_failed_please_try_again)) // 显示登录失败的提示信息
                LoginBehaviorReporter.reportLogin("facebook", "facebook", e.errorMessage, bookId) // 上报登录行为，记录失败信息
            }

            override fun onSuccess(user: AuthUserBean) {
                // This success report is written before the server exchange, so it records only
                // the provider callback.
                BehaviorLocalManager.singleton().loginResult("facebook", true, "callback success", bookId, bookChapterNum)
                authUser = user // 保存登录成功的用户信息
                loginMethod = 1 // 设置登录方法为Facebook
                viewModel.thirdLogin(user, 1, PrefsManager.getString2("fcm_id")) // 进行第三方登录
            }
        })
    }

    private fun loginWithGoogle() {
        googleLoginHelper = GoogleLoginHelper(this)
        onHide()
        googleLoginHelper?.login(object : ThirdLoginListener {
            override fun onError(e: ThirdLoginException) {
                Log.d(TAG, e.errorMessage)
                onShow()
                ToastUtils.showAppToast(getString(R.string.login_failed_please_try_again))
                LoginBehaviorReporter.reportLogin("google", "google", e.errorMessage, bookId)
            }

            override fun onSuccess(user: AuthUserBean) {
                BehaviorLocalManager.singleton().loginResult("google", true, "callback success", bookId, bookChapterNum)
                authUser = user
                loginMethod = 0
                // Google uses method code 0, and the fcm_id preference is passed along unchanged.
                viewModel.thirdLogin(user, 0, PrefsManager.getString2("fcm_id"))
            }
        })
    }

    override fun initView() {
        setupPrivacyText()
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    fun onVisibleChanged(visible: Boolean) {

    }

    override fun loadData() {
        loginPage = intent.getStringExtra("login_page")
        bookId = intent.getStringExtra("book_id")
        bookChapterNum = intent.getIntExtra("book_chapter_num", 0)
        // A missing book_chapter_num reads as 0, so the view report always gets a number.
        BehaviorLocalManager.singleton().loginView(loginPage, bookId, bookChapterNum)
        Initializer.initForLogin()
        //如果是删除账号来的登录页面，弹出删除账号成功弹窗
        if (intent.getBooleanExtra(IS_DELETE_ACCOUNT_EXTRA, false)) {
            // The success dialog appears over this page; withdrawing closes the settings activity
            // tracked by ActivityStack as well as this page, while cancel leaves the login page
            // open.
            DeleteAccountSuccessDialog.newInstance(object :
                DeleteAccountSuccessDialog.Listener {
                override fun onWithdraw() {
                    ActivityStack.instance.settingActivity?.finish()
                    finish()
                }

                override fun onCancel() {
                }
            }).showInActivity(this)
        }


        // 获取缓存中的 last_login 数据
        val lastLogin = PrefsManager.getString2("last_login")
        // 根据 last_login 显示对应的按钮
        when (lastLogin) {
            "google" -> {
                // 显示 binding.tvLastLogin
                binding.tvLastLogin.visibility = View.VISIBLE
                // Both "google" and any other value, including a missing one, use the default
                // order; only the two known values make tvLastLogin visible.
                setupLoginButtons() // 按钮顺序为 Google -> Facebook
            }
            "facebook" -> {
                // 显示 binding.tvLastLogin 并将 Facebook 放在第一个按钮
                binding.tvLastLogin.visibility = View.VISIBLE
                // The first and second buttons swap icon, title and click action so that Facebook
                // leads.
                binding.imgLoginFirstLogo.setImageResource(R.drawable.ic_facebook_login)
                binding.tvLoginFirstTitle.setText(R.string.continue_with_facebook)
                binding.imgLoginSecondLogo.setImageResource(R.drawable.ic_google_login)
                binding.tvLoginSecondTitle.setText(R.string.continue_with_google)
                // 设置 Facebook 和 Google 的点击事件
                binding.btLoginFirst.setOnClickListener {
                    BehaviorLocalManager.singleton().loginClick("facebook", bookId, bookChapterNum)
                    loginWithFacebook()
                }
                binding.btLoginSecond.setOnClickListener {
                    BehaviorLocalManager.singleton().loginClick("google", bookId, bookChapterNum)
                    loginWithGoogle()
                }
            }
            else -> {
                // 默认处理逻辑
                setupLoginButtons()
            }
        }

        // observe restore result
        viewModel.restoreResult.observe(this){
            // true means the account was restored, so the stored authUser and loginMethod are
            // replayed through thirdLogin; false only brings the page back with onShow.
            if (it){
                //已经恢复了，重新走第三方登录
                viewModel.thirdLogin(authUser, loginMethod, PrefsManager.getString2("fcm_id"))
            }else{
                //未恢复
                onShow()
            }
        }
        // Handles the thirdLogin response. A non-null user with userStatus -2 is diverted to the
        // restore dialog and returns before anything is saved; every other value, including null,
        // takes the success path.
        viewModel.userData.observe(this){ it ->
            //已注销的用户允许主动去恢复
            if(it != null){
                if(it.userStatus == -2){
                    onShow()
                    RestoreAccountDialog.newInstance(
                        RestoreAccountCallback(this, it)
                    ).showInActivity(this)
                    return@observe
                }
            }
            // The success sequence clears recharge state, saves the user, reports, shows a toast
            // and finishes the page, then notifies the app view model and stops both audio
            // services through the application context, which outlives this finishing activity.
            resetRecharge()
            UserManager.instance.saveUser(it)
            EventReporter.reportBehaviorCollect(true)
            BehaviorLocalManager.singleton().loginResult(it?.loginType, true, "success", bookId, bookChapterNum)
            // A null user id or login type becomes an empty string in the behavior record.
            BDBehaviorUtils.userLogin(UserLoginBehavior(it?.userId ?: "", it?.loginType ?: "", true, "success"))
            ToastUtils.showAppToast(getString(R.string.login_successful))
            onShow()
            finish()
            MyApp.instance.myAppViewModel.onLoginSuccess()
            AudioBookServiceLauncher.stop(MyApp.instance)
            ShortAudioServiceLauncher.stop(MyApp.instance)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result goes to both helpers that exist, including one left over from an earlier
        // press.
        googleLoginHelper?.onActivityResult(requestCode, resultCode, data)
        facebookLoginHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the provider sessions with this screen; the app user itself was already stored by
        // UserManager on success.
        googleLoginHelper?.signOut()
        facebookLoginHelper?.signOut()
    }

    /**
     * Holds the activity and the user so the restore dialog can call back; onWithdraw hides the
     * page and asks the view model to restore by userId, and the answer arrives in restoreResult.
     */
    private class RestoreAccountCallback(
        private val activity: LoginActivity,
        private val bean: UserBean
    ) : RestoreAccountDialog.Listener {

        override fun onWithdraw() {
            activity.onHide()
            activity.viewModel.restoreAccount(bean.userId)
        }

        /**
         * Cancel does nothing because onShow already ran before the dialog appeared.
         */
        override fun onCancel() {
        }
    }
}
