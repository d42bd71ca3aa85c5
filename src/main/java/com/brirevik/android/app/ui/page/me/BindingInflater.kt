/*
 * Each call inflates a new FragmentMeBinding with the given fragment's layoutInflater and returns
 * it as a plain ViewBinding. Nothing is cached, so every call yields a fresh view tree.
 */
package com.brirevik.android.app.ui.page.me

import androidx.viewbinding.ViewBinding
import com.brirevik.android.app.databinding.FragmentMeBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import kotlin.jvm.functions.Function0

/**
 * 用户中心页绑定所用到的 ViewBinding 工厂桥接类。
 */
class BindingInflater(private val fragment: BaseFragment<*, *>) :
    Function0<ViewBinding> {
    override fun invoke(): ViewBinding {
        return FragmentMeBinding.inflate(fragment.layoutInflater)
    }
}
