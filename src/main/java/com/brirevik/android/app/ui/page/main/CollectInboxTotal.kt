package com.brirevik.android.app.ui.page.main

import com.brirevik.android.app.application.MyApp

// 받은 메시지 합계 Flow를 수집한다 (Flow가 끝나지 않으므로 반환하지 않음)
suspend fun MainActivity.collectInboxTotal() {
    // Every emitted total is handed to an InboxTotalFlowCollector bound to this activity.
    MyApp.getInstance().myAppViewModel.inboxTotalFlow.collect(InboxTotalFlowCollector(this))
}
