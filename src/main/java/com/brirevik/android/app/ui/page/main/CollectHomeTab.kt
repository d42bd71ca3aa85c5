package com.brirevik.android.app.ui.page.main

import com.brirevik.android.app.application.MyApp

// 홈 탭 Flow를 수집한다 (Flow가 끝나지 않으므로 반환하지 않음)
suspend fun MainActivity.collectHomeTab() {
    val app = MyApp.getInstance()
    // Each call wraps this activity in a fresh HomeTabFlowCollector before collecting.
    app.myAppViewModel.homeTabFlow.collect(HomeTabFlowCollector(this))
}
