/*
 * Shows a selectable list of languages and relaunches the app in the one the user confirms.
 * loadData records the current language, connects the adapter to the view model's selectedLanguage
 * LiveData and fills the list from two parallel string arrays. Each observed selection moves the
 * adapter's highlight, sets whether the confirm button is enabled and stores the pending choice.
 * Confirming saves that choice to preferences, reports behavior, sets Initializer.sceneBookVip to
 * null and starts MainActivity in a fresh task.
 */
package com.brirevik.android.app.ui.page.me.language

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.cache.PrefsManager
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.databinding.ActivitySelectLanguageBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import config.AppConfig
import app.common.constant.GlobalConstant

class SelectLanguageActivity : BaseActivity<ActivitySelectLanguageBinding, SelectLanguageViewModel>() {
    /**
     * Read from GlobalConstant.language in loadData; it marks the row that starts checked and
     * decides whether the confirm button is enabled.
     */
    private var originalLanguage: String? = null
    /**
     * Stays null until the first selection arrives through the observer, and is the value saved on
     * confirm.
     */
    private var selectedLanguage: String? = null

    override val binding: ActivitySelectLanguageBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySelectLanguageBinding.inflate(layoutInflater)
    }

    override val viewModel: SelectLanguageViewModel by viewModels()

    override fun initView() {
        binding.bar.showTitle(getString(R.string.language))

        binding.tvConfirm.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("语言确认")
            // The choice is saved under the "language" key before the restart below begins.
            PrefsManager.putValue("language", selectedLanguage)
            EventReporter.reportBehaviorCollect(true)
            Initializer.sceneBookVip = null

            restartMainActivity()
        }
    }

    private fun restartMainActivity() {
        // The pending flag is set before the new intent starts; NEW_TASK together with CLEAR_TASK
        // removes the current task, this screen included, and makes MainActivity its root.
        MainActivity.setRestartPending(true)
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("extra_is_language_restart", true)
        startActivity(intent)

    }

    override fun loadData() {
        // 记录原始语言（用于判断是否有变化）
        originalLanguage = GlobalConstant.language

        val adapter = LanguageAdapter(viewModel)
        // The adapter gets the same view model it observes, so the highlight, the button state and
        // the pending choice all follow one LiveData.
        viewModel.selectedLanguage.observe(this) { selection ->
            adapter.selectLanguage(selection.languageCode)
            onLanguageSelected(selection.languageCode)
        }

        binding.rvLanguage.layoutManager = LinearLayoutManager(this)
        binding.rvLanguage.adapter = adapter
        adapter.updateLanguages(buildLanguageList().toMutableList())
    }

    /**
     * 构建可选的语言列表
     * - 最后一项是否显示由本地开关决定
     * - 其余语言只显示远程支持的语言
     */
    private fun buildLanguageList(): List<SelectLanguageViewModel.LanguageWrapper> {
        val result = mutableListOf<SelectLanguageViewModel.LanguageWrapper>()
        val languageCodes = resources.getStringArray(R.array.language_code)
        val remoteSupportedLanguages = MyApp.instance().myAppViewModel.getAppLanguages() // 远程支持的语言列表
        
        // 构建所有语言的显示名称列表
        val languageDisplayNames = resources.getStringArray(R.array.language_key)
        if (languageDisplayNames != null) {
            // Display names line up with codes by index, and the last code index is the entry
            // controlled by the local switch. With five codes, index 4 appears only when
            // AppConfig.isZhEnabled() is true; indexes 0 to 3 appear only if the remote list
            // contains their code.
            languageDisplayNames.forEachIndexed { index, languageName ->
                if (index == languageCodes.size - 1) {
                    // 最后一项：按本地开关决定是否显示
                    if (AppConfig.isZhEnabled()){
                        val zhLanguageCode = languageCodes[index]
                        val isSelected = originalLanguage == zhLanguageCode
                        result.add(SelectLanguageViewModel.LanguageWrapper(languageName, zhLanguageCode, isSelected))
                    }
                } else {
                    // 其他语言：只显示远程支持的语言
                    if (remoteSupportedLanguages.contains(languageCodes[index])) {
                        val languageCode = languageCodes[index]
                        val isSelected = originalLanguage == languageCode
                        result.add(SelectLanguageViewModel.LanguageWrapper(languageName, languageCode, isSelected))
                    }
                }
            }
        }
        return result
    }

    private fun onLanguageSelected(language: String) {
        // 只有当语言真的改变时才记录行为
        if (originalLanguage == null || originalLanguage != language) {
            BehaviorLocalManager.singleton().pageClick("语言")
        }
        
        // 控制确认按钮状态
        binding.tvConfirm.isEnabled = !(originalLanguage != null && originalLanguage == language)
        selectedLanguage = language
    }
}
