package app.coldstart

/** Readable names of the cold-start report types, for the log. */
object TypeNameMapper {
    private val names = mapOf(
        "cold_start_app_create" to "Application 创建",
        "cold_start_activity_create" to "首页 Activity 创建",
        "cold_start_first_frame" to "首帧",
        "cold_start_total" to "冷启动总耗时",
        "cold_start_module_db" to "数据库初始化",
        "cold_start_module_network" to "网络初始化",
        "cold_start_module_security" to "安全模块初始化",
        "cold_start_module_webview" to "WebView 初始化"
    )

    /** The readable name of [typeName], or null for a type without one. */
    @JvmStatic
    fun getDisplayName(typeName: String?): String? = typeName?.let { names[it] }
}
