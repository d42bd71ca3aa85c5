/*
 * Hosts one TaskCenterFragment: open() puts a url and an optional source label into the launching
 * Intent, and loadData() reads the label back and passes it to a new fragment placed in
 * fragment_root.
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityTaskCenterBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TaskCenterActivity : Hilt_TaskCenterActivity<ActivityTaskCenterBinding, TaskCenterViewModel>() {

  override val binding by lazy { ActivityTaskCenterBinding.inflate(layoutInflater) }

  override val viewModel by viewModels<TaskCenterViewModel>()

  private var fromSource: String? = ""

  companion object {
    const val EXTRA_URL = "url"
    const val EXTRA_FROM = "from"

    @JvmStatic
    @JvmOverloads
    fun open(activity: FragmentActivity?, url: String, from: String? = "") {
      val intent = Intent(activity, TaskCenterActivity::class.java).apply {
        putExtra(EXTRA_URL, url)
        // A null from is stored as a null extra, which loadData later turns into "".
        putExtra(EXTRA_FROM, from)
      }
      // With a null activity the Intent is built but nothing starts.
      activity?.startActivity(intent)
    }
  }

  override fun initView() {

  }

  override fun loadData() {
    // A missing or null extra becomes "", so the fragment receives a non-null label from here.
    fromSource = intent?.getStringExtra(EXTRA_FROM) ?: ""
    val fragment = TaskCenterFragment.newInstance()
    fragment.setSourceName(fromSource)
    // Replace rather than add, so any fragment already in fragment_root is removed first.
    supportFragmentManager.beginTransaction().replace(R.id.fragment_root, fragment)
      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit()
  }
}
