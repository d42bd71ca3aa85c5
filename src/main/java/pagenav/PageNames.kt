package pagenav

/**
 * 页面类型常量定义
 * 
 */
object PageNames {
    
    /**
     * 主页面列表
     */
    private val MAIN_PAGES = setOf(
        "MainActivity"
    )
    
    /**
     * 顶部Tab页面列表
     */
    private val TOP_TAB_PAGES = setOf(
        "TopTabFragment"
    )
    
    /**
     * 获取主页面名称列表
     */
    fun getMainPageNames(): Set<String> = MAIN_PAGES
    
    /**
     * 获取顶部Tab页面名称列表
     */
    fun getTopTabPageNames(): Set<String> = TOP_TAB_PAGES
    
    /**
     * 检查页面是否为主页面
     */
    fun isMainPage(pageName: String): Boolean = MAIN_PAGES.contains(pageName)
    
    /**
     * 检查页面是否为顶部Tab页面
     */
    fun isTopTabPage(pageName: String): Boolean = TOP_TAB_PAGES.contains(pageName)
}
