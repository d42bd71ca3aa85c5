package advert

import android.content.Context
import app.ads.AdPageParams
import app.advert.TDAdvertWrapper
import app.observer.ModelObserver
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.core.advert.view.InsertAdvertView
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel
import logging.Logger

/**
 * Makes the reader's insert (native) advert views and starts their loads. One per reader activity;
 * AdvertCoreManagerFactory builds it with the activity context and then sets the view model.
 */
class AdvertCoreManager(private val context: Context) {

    companion object {
        private const val TAG = "AdvertCoreManager"
    }

    lateinit var advertViewModel: ReaderAdvertViewModel

    private var readerAdvertManager: ReaderAdvertManager? = null

    fun bindReaderAdvertManager(readerAdvertManager: ReaderAdvertManager) {
        this.readerAdvertManager = readerAdvertManager
    }

    /**
     * A new insert view with its observer set up. The ad's own layout carries the network's logo;
     * needLogo only says the view is the one registered for the page centre.
     */
    fun obtainInsertAdvertView(needLogo: Boolean = false): InsertAdvertView {
        val view = InsertAdvertView(context)
        view.initObserver()
        // The view's shown/hidden status reaches the reader (ReaderAdvertManager) through the view model.
        view.attachObserver(object : ModelObserver() {
            override fun onValueChanged(value: TDAdvertWrapper) { advertViewModel.stateLiveData.value = value }
        }, false)
        Logger.info(TAG, "obtainInsertAdvertView needLogo=$needLogo")
        return view
    }

    /**
     * Binds the page's params to the view and asks for an ad: a view that already holds a native
     * ad only lays it out again, otherwise a request starts at once.
     */
    fun loadAdvert(adParams: AdPageParams, advertView: InsertAdvertView) {
        advertView.setAdParams(adParams)
        if (advertView.hasNativeAd() && !advertView.isNeedsReload()) {
            advertView.fillAdLayout()
        } else {
            advertView.loadAd(requestNow = true)
        }
    }
}
