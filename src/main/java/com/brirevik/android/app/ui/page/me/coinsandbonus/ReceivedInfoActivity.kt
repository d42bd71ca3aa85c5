/*
 * Shows a titled list of bonus records handed over through an intent. start packs the title and
 * the list as extras, and loadData reads them back, sets the toolbar title and gives the list to a
 * ReceivedInfoAdapter in a vertical RecyclerView.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.data.model.WalletRecordBean
import com.brirevik.android.app.databinding.ActivityReceivedInfoBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
class ReceivedInfoActivity : Hilt_ReceivedInfoActivity<ActivityReceivedInfoBinding,ReceivedInfoViewModel>() {
    companion object {
        @JvmStatic
        fun start(context: Context, title: String, list: List<WalletRecordBean.Data.BonusInfo>) {
            val intent = Intent(context, ReceivedInfoActivity::class.java)
            intent.putExtra("title", title)
            // The cast throws ClassCastException if the list's runtime type does not implement
            // Serializable.
            intent.putExtra("data", list as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * Inflated once on first access; later reads return the same binding.
     */
    override val binding: ActivityReceivedInfoBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityReceivedInfoBinding.inflate(layoutInflater)
    }

    override val viewModel: ReceivedInfoViewModel by viewModels()
    override fun initView() {

    }
    /**
     * Assigned only in loadData, so reading it earlier throws.
     */
    private lateinit var mAdapter: ReceivedInfoAdapter


    override fun loadData() {
        // If the title extra is missing, the bar keeps its existing title.
        intent?.getStringExtra("title")?.let {
            binding.bar.setTitle(it)
        }
        mAdapter = ReceivedInfoAdapter(this)
        val manager = LinearLayoutManager(this)
        binding.recycleView.layoutManager = manager
        binding.recycleView.adapter = mAdapter
        // The safe cast gives null when the extra is absent or not a List, and then nothing is
        // added.
        val list = intent?.getSerializableExtra("data") as? List<WalletRecordBean.Data.BonusInfo>
        list?.let {
            mAdapter.addItems(it)
        }
    }

}
