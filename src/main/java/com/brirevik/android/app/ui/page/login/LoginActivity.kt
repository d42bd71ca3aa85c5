package com.brirevik.android.app.ui.page.login

import android.os.Bundle
import androidx.activity.viewModels
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.databinding.ActivityLoginBinding
import com.brirevik.android.app.ui.page.account.dialog.RestoreAccountDialog
import com.brirevik.android.app.ui.page.base.BaseActivity

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    private val mViewModel by viewModels<LoginViewModel>()

    override val binding by viewBinding(ActivityLoginBinding::inflate)

    override fun BaseActivity<ActivityLoginBinding>.initView(savedInstanceState: Bundle?) {
        mViewModel.run {
            // Each emission opens a new dialog, and only while this activity is at least started.
            showAccountRestore.observe(this@LoginActivity) {
                RestoreAccountDialog(this@LoginActivity).apply {
                    setListener(RestoreAccountCallback(this@LoginActivity, it.toBean()))
                }.show()
            }
        }
    }

    /**
     * Nested so it can reach the private view model; it holds the user from the emission that
     * opened the dialog.
     */
    private class RestoreAccountCallback(
        private val activity: LoginActivity,
        private val bean: UserBean
    ) : RestoreAccountDialog.Listener {

        override fun onWithdraw() {
            activity.onHide()
            // Restores that captured user, not any later emission.
            activity.mViewModel.restoreAccount(bean.userId)
        }

        override fun onCancel() {
        }
    }

}
