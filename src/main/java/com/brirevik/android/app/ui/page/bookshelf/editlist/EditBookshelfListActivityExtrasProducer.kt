package com.brirevik.android.app.ui.page.bookshelf.editlist

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 용도: EditBookshelfListActivity내 by viewModels() 구성 함수 파라미터
 */
class EditBookshelfListActivityExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {

    /**
     * Extras from a supplied producer replace the activity defaults outright; nothing is merged,
     * so the producer must carry every key its factory reads.
     */
    override fun invoke(): CreationExtras {
        // 1) 우선 extrasProducer가 지정되어 있으면 그 결과를 사용
        val fromProducer = extrasProducer?.invoke()
        if (fromProducer != null) return fromProducer
        // 2) 없으면 ComponentActivity가 정의하는 기본 생성 extras를 사용
        return activity.defaultViewModelCreationExtras
    }
}
