/*
 * Holds a flat set of fixed string values, mostly Chinese with a few English or mixed-case ones,
 * under English constant names grouped by screen or feature. The groups cover general actions,
 * shelf and store pages, the reader and its settings, the long and short audio players, ad unlock
 * and ad task outcomes, comments, downloads, the personal page and membership. The class has no
 * state and no logic, and callers read the static fields directly. Each field is a compile-time
 * constant String, so javac copies the literal into every class that uses it, and a changed value
 * reaches a caller only after that caller is recompiled.
 */
package com.brirevik.android.app.component.behavior;

import org.jetbrains.annotations.NotNull;

/**
 * Final with a private constructor, so INSTANCE is the only object there will ever be; reading a
 * field through INSTANCE or through the class yields the same literal.
 */
public final class BehaviorValue {

    /**
     * Built once during class initialisation and holding no data, it only serves code that wants
     * an object reference instead of static access.
     */
    @NotNull
    public static final BehaviorValue INSTANCE = new BehaviorValue();

    /**
     * Blocks outside instantiation, which, together with final, keeps the single INSTANCE.
     */
    private BehaviorValue() {
    }

    // 通用
    @NotNull public static final String PAGE = "页面";
    @NotNull public static final String CONFIRM = "点击确认";
    @NotNull public static final String POPUP = "弹窗";
    @NotNull public static final String CLOSE = "关闭";
    /**
     * CONTINUE_READING holds 上次阅读 while KEEP_READING holds 继续阅读, so the two names do not map to
     * the same text; choose by the value, not by the name.
     */
    @NotNull public static final String CONTINUE_READING = "上次阅读";
    @NotNull public static final String UNLOCK_DIALOG = "解锁弹窗";
    @NotNull public static final String MEMBER = "会员";
    @NotNull public static final String CANCEL = "取消";
    @NotNull public static final String PRODUCT = "商品";

    @NotNull public static final String IN_BOX = "收件箱";
    /**
     * ALL_SITE_LIMIT and SINGLE_BOOK_LIMIT differ only in their first two characters, 全站 and 单本,
     * followed by the shared 上限.
     */
    @NotNull public static final String ALL_SITE_LIMIT = "全站上限";
    @NotNull public static final String SINGLE_BOOK_LIMIT = "单本上限";
    @NotNull public static final String MANAGE = "管理";
    @NotNull public static final String DOWNLOAD_DIALOG = "下载弹窗";
    @NotNull public static final String KEEP_READING = "继续阅读";
    @NotNull public static final String DOWNLOAD_AVAILABLE_CHAPTERS = "可下载章节";

    @NotNull public static final String CLOSE_BUTTON = "关闭按钮";
    @NotNull public static final String COIN_RECHARGE = "书币充值";

    /**
     * The genre levels are told apart only by the 一级 and 二级 suffix after the hyphen.
     */
    @NotNull public static final String GENRES_FIRST = "分类-一级";
    @NotNull public static final String GENRES_SECOND = "分类-二级";
    @NotNull public static final String BOOK_HISTORY = "历史页面";
    @NotNull public static final String GENRES_BOOK_LIST = "分类找书书籍列表页";

    // MESSAGE
    @NotNull public static final String ACTIVITY_MESSAGES = "活动站内信";
    @NotNull public static final String INTERACTIVE_MESSAGES = "互动通知";

    /**
     * The page values here end in 页, except BOOK, whose value 书籍 is identical to CONTENT_TYPE_BOOK
     * further down. Because the strings are equal, a value on its own cannot show which of the two
     * constants produced it.
     */
    @NotNull public static final String BOOK_SHELF = "书架页";
    @NotNull public static final String BOOK_STORE = "发现页";
    @NotNull public static final String BOOK = "书籍";
    @NotNull public static final String TAG_PAGE = "标签页";
    @NotNull public static final String SHORTS = "短篇页";
    @NotNull public static final String GENRES = "分类页";
    @NotNull public static final String ME = "我的页";

    @NotNull public static final String FIND_MORE_BOOKS = "发现更多书籍";
    @NotNull public static final String BOOK_SHELF_EDIT = "书架-编辑";
    @NotNull public static final String CLOSE_PAGE = "关闭页面";
    @NotNull public static final String MORE_PAGE = "更多页";
    @NotNull public static final String MORE_BTN = "更多按钮";

    @NotNull public static final String DOWNLOAD = "下载";
    /**
     * READER_BACK and READER_SETTING begin with 阅读器- while the font, background, flip, line
     * spacing and brightness values begin with 阅读-设置-. A prefix test on 阅读器-设置 therefore does not
     * match those detailed setting values.
     */
    @NotNull public static final String READER_BACK = "阅读器-返回";
    @NotNull public static final String READER_SETTING = "阅读器-设置";
    @NotNull public static final String READER_SETTING_FONT = "阅读-设置-字体";
    @NotNull public static final String READER_SETTING_BACKGROUND = "阅读-设置-背景色";
    @NotNull public static final String READER_MODE = "阅读模式";
    @NotNull public static final String READER_CHAPTER_DIALOG = "阅读器-章节弹窗";
    @NotNull public static final String AUDIO_READER_MODE = "边听边读模式";
    @NotNull public static final String READER_MORE = "阅读器-更多";
    @NotNull public static final String CONTENT_TYPE_BOOK = "书籍";
    @NotNull public static final String AUDIO_MODE = "听书模式";
    /**
     * Each LONG_AUDIO_PLAYER_ value is 长篇播放器- plus an action, and the AUDIO_PLAYER_ group uses
     * 短篇播放器- with the same actions, except that previous and next end in 上一章 and 下一章 here but in
     * 上一本 and 下一本 for the short player.
     */
    @NotNull public static final String LONG_AUDIO_PLAYER_ADD = "长篇播放器-添加";
    @NotNull public static final String LONG_AUDIO_PLAYER_BACK = "长篇播放器-返回";
    @NotNull public static final String LONG_AUDIO_PLAYER_CONTENT = "长篇播放器-内容";
    @NotNull public static final String LONG_AUDIO_PLAYER_COVER = "长篇播放器-书封";
    @NotNull public static final String LONG_AUDIO_PLAYER_FAST_FORWARD = "长篇播放器-快进";
    @NotNull public static final String LONG_AUDIO_PLAYER_PREVIOUS = "长篇播放器-上一章";
    @NotNull public static final String LONG_AUDIO_PLAYER_REWIND = "长篇播放器-快退";
    @NotNull public static final String LONG_AUDIO_PLAYER_SPEED = "长篇播放器-速度";
    @NotNull public static final String LONG_AUDIO_PLAYER_VOICE_TONE = "长篇播放器-音色";
    @NotNull public static final String LONG_AUDIO_PLAYER_PLAY = "长篇播放器-播放";
    @NotNull public static final String LONG_AUDIO_PLAYER_PAUSE = "长篇播放器-暂停";
    @NotNull public static final String LONG_AUDIO_PLAYER_NEXT = "长篇播放器-下一章";
    @NotNull public static final String LONG_AUDIO_PLAYER_SEEK_BAR = "长篇播放器-进度条";
    /**
     * The floating audio window group shares the prefix 听书浮窗-, followed by play, pause or close.
     */
    @NotNull public static final String AUDIO_FLOAT_PLAY = "听书浮窗-播放";
    @NotNull public static final String AUDIO_FLOAT_PAUSE = "听书浮窗-暂停";
    @NotNull public static final String AUDIO_FLOAT_CLOSE = "听书浮窗-关闭";
    @NotNull public static final String AUDIO_CHAPTER_DIALOG_NAME = "听书章节弹窗-章节名称";
    @NotNull public static final String AUDIO_PLAYER_REWIND = "短篇播放器-快退";
    @NotNull public static final String AUDIO_PLAYER_SEEK_BAR = "短篇播放器-进度条";
    @NotNull public static final String AUDIO_PLAYER_ADD = "短篇播放器-添加";
    @NotNull public static final String AUDIO_PLAYER_SPEED = "短篇播放器-速度";
    @NotNull public static final String AUDIO_PLAYER_BACK = "短篇播放器-返回";
    @NotNull public static final String AUDIO_PLAYER_PREVIOUS = "短篇播放器-上一本";
    @NotNull public static final String AUDIO_PLAYER_NEXT = "短篇播放器-下一本";
    @NotNull public static final String AUDIO_PLAYER_PAUSE = "短篇播放器-暂停";
    @NotNull public static final String AUDIO_PLAYER_PLAY = "短篇播放器-播放";
    @NotNull public static final String AUDIO_PLAYER_CONTENT = "短篇播放器-内容";
    @NotNull public static final String AUDIO_PLAYER_COVER = "短篇播放器-书封";
    @NotNull public static final String AUDIO_PLAYER_FAST_FORWARD = "短篇播放器-快进";
    @NotNull public static final String AUDIO_PLAYER_VOICE_TONE = "短篇播放器-音色";
    @NotNull public static final String AUDIO_CHANGE_SPEED = "变更速度";
    @NotNull public static final String AUDIO_CHANGE_VOICE = "更换音色";
    /**
     * AUDIO_ENTRY_CLICK (入口点击) is the same string as COMMENT_ENTRY_CLICK. AUDIO_ENTRY_EXPOSURE
     * (入口展示), however, differs from COMMENT_ENTRY_EXPOSURE (入口曝光), so the two groups share the
     * click value but not the exposure value.
     */
    @NotNull public static final String AUDIO_ENTRY_EXPOSURE = "入口展示";
    @NotNull public static final String AUDIO_ENTRY_CLICK = "入口点击";
    /**
     * These two values describe the switch state at the moment of the tap (off state, on state),
     * not the state after it. The PURCHASE_PAGE_AUTO_ pair below simply names off and on.
     */
    @NotNull public static final String SETTING_AUTO_CLOSE = "设置-自动购买-按钮关状态发生点击";
    @NotNull public static final String SETTING_AUTO_OPEN = "设置-自动购买-按钮开状态发生点击";
    @NotNull public static final String PURCHASE_PAGE_AUTO_CLOSE = "解锁页面-自动解锁关";
    @NotNull public static final String PURCHASE_PAGE_AUTO_OPEN = "解锁页面-自动解锁开";
    @NotNull public static final String COIN_DOWNLOAD = "书币页下载";
    @NotNull public static final String PREVIEW = "预览";
    @NotNull public static final String DOWNLOAD_LIMIT = "下载限制";
    @NotNull public static final String COIN_UNLOCK_ENTRY = "书币解锁入口";
    @NotNull public static final String WIDGET_RECOMMEND_ADD = "小组件推荐添加";
    @NotNull public static final String WIDGET_RECOMMEND_CLOSE = "小组件推荐关闭";
    /**
     * The END_CLICK_LOCATION_ values are bare words without a prefix; END_CLICK_LOCATION_SHELF is
     * 书架, which is different from BOOK_SHELF (书架页).
     */
    @NotNull public static final String END_CLICK_LOCATION_RTN = "返回";
    @NotNull public static final String END_CLICK_LOCATION_ADD = "添加";
    @NotNull public static final String END_CLICK_LOCATION_SHELF = "书架";
    @NotNull public static final String END_CLICK_LOCATION_STORE = "书城";
    @NotNull public static final String END_CLICK_LOCATION_BTN = "阅读按钮";
    @NotNull public static final String END_CLICK_LOCATION_COVER = "当前书封";
    @NotNull public static final String END_CLICK_LOCATION_BOTTOM_BTN = "内容尾部按钮";
    @NotNull public static final String END_CLICK_LOCATION_OTHER_COVER = "其他书封";
    @NotNull public static final String CONTENT_ACCESS_ONLINE = "在线阅读";
    @NotNull public static final String CONTENT_ACCESS_OFFLINE = "离线阅读";
    @NotNull public static final String READER_TYPE_NORMAL = "正常阅读";
    @NotNull public static final String READER_TYPE_DIALOG = "章节弹窗切换";
    @NotNull public static final String READER_SETTING_FLIP = "阅读-设置-翻页";
    /**
     * REMOVE_METHOD_MANUAL and ADD_TYPE_SELF_VALUE hold the same string 手动, and
     * ADD_TYPE_CLICK_BUY_VALUE (手动购买) begins with it, so only an equals() comparison separates the
     * three.
     */
    @NotNull public static final String REMOVE_METHOD_AUTO = "自动";
    @NotNull public static final String REMOVE_METHOD_MANUAL = "手动";
    @NotNull public static final String READER_SETTING_SPACE = "阅读-设置-行距";
    @NotNull public static final String READER_SETTING_BRIGHT = "阅读-设置-亮度";
    @NotNull public static final String READER_MENU = "阅读器-唤起态";
    @NotNull public static final String READER_CHAPTER_DIALOG_COVER = "章节弹窗-书封";
    @NotNull public static final String READER_CHAPTER_DIALOG_NAME = "章节弹窗-章节名称";
    /**
     * ADD_PAGE_ values name where an add happened and ADD_TYPE_ values name how; they are separate
     * fields and none of their strings overlap across the two sets.
     */
    @NotNull public static final String ADD_PAGE_READER_VALUE = "阅读器";
    @NotNull public static final String ADD_PAGE_AUDIO_VALUE = "听书";
    @NotNull public static final String ADD_PAGE_BOOK_EXIT_VALUE = "返回推书";
    @NotNull public static final String ADD_PAGE_CHAPTER_END_VALUE = "章末推书";
    @NotNull public static final String ADD_PAGE_DETAIL_VALUE = "书籍详情";
    @NotNull public static final String ADD_PAGE_ME_VALUE = "个人中心";
    @NotNull public static final String ADD_TYPE_SELF_VALUE = "手动";
    @NotNull public static final String ADD_TYPE_AUTO_BUY_VALUE = "自动购买";
    @NotNull public static final String ADD_TYPE_CLICK_BUY_VALUE = "手动购买";
    @NotNull public static final String ADD_TYPE_RECOMMEND_VALUE = "推荐书";
    @NotNull public static final String ADD_TYPE_ATTRIBUTION_VALUE = "归因";
    @NotNull public static final String READER_AUDIO = "阅读器-听书";
    @NotNull public static final String DELETE = "删除";
    @NotNull public static final String COVER = "书封";
    /**
     * PAGE_TYPE_COINS uses 书币 while UNLOCK_TYPE_COINS uses 金币, so the two coin values are
     * different strings and cannot be swapped.
     */
    @NotNull public static final String PAGE_TYPE_COINS = "书币解锁";
    @NotNull public static final String UNLOCK_TYPE_COINS = "金币解锁";
    @NotNull public static final String UNLOCK_TYPE_AD = "广告解锁";
    @NotNull public static final String UNLOCK_TYPE_VIP = "会员解锁";

    @NotNull public static final String CONTINUE_AD = "继续广告";
    /**
     * The parentheses in RETRY_AD are ASCII characters and belong to the value, as does the
     * lowercase h5 in H5_AD.
     */
    @NotNull public static final String RETRY_AD = "重试(激励视频)";
    @NotNull public static final String AUDIO_USE = "使用听书";
    @NotNull public static final String H5_AD = "h5广告";
    @NotNull public static final String RECHARGE_MEMBER = "充值会员";

    // 广告解锁
    @NotNull public static final String AD_UNLOCK_DIALOG = "广告解锁_广告加载前";
    @NotNull public static final String AD_COOLDOWN_DIALOG = "广告解锁_冷却弹窗";
    @NotNull public static final String AD_EXHAUSTION_DIALOG = "广告解锁_耗尽弹窗";
    @NotNull public static final String AD_UNLOCK_PLAYBACK_COMPLETED = "广告解锁_广告播放完成";
    @NotNull public static final String AD_UNLOCK_PLAYBACK_INCOMPLETE = "广告解锁_广告播放未完成";
    @NotNull public static final String AD_UNLOCK_LOAD_FAILED = "广告解锁_广告加载失败";
    @NotNull public static final String AD_UNLOCK_LOADING = "广告解锁_广告加载中";
    @NotNull public static final String AD_UNLOCK_QUOTA_EXHAUSTED = "广告解锁_广告次数用完";
    @NotNull public static final String AD_UNLOCK_EXIT_CONFIRMATION = "广告解锁_多广告解锁中途退出确认";
    @NotNull public static final String AD_UNLOCK_PROGRESS_TIP = "广告解锁_多广告解锁进度提示";
    // 广告任务
    @NotNull public static final String AD_TASK_PLAYBACK_COMPLETED = "广告任务_广告播放完成";
    @NotNull public static final String AD_TASK_PLAYBACK_INCOMPLETE = "广告任务_广告播放未完成";
    @NotNull public static final String AD_TASK_LOAD_FAILED = "广告任务_广告加载失败";
    @NotNull public static final String AD_TASK_LOADING = "广告任务_广告加载中";
    @NotNull public static final String AD_TASK_QUOTA_EXHAUSTED = "广告任务_广告次数用完";

    // task name
    @NotNull public static final String TASK_CENTER_GET_COINS = "任务中心获取书币";

    // 按钮
    @NotNull public static final String DETAIL_PAGE = "+详情页";
    @NotNull public static final String DETAIL_READ_NOW = "详情页-Readnow";
    @NotNull public static final String DETAIL_VIEW_MORE = "详情页-View More";
    @NotNull public static final String DETAIL_AUDIO = "详情页-听书";
    @NotNull public static final String DETAIL_BACK = "详情页-返回";
    /**
     * The three language values share the leading 语言, and LANGUAGE_CLICK is the bare prefix of the
     * other two.
     */
    @NotNull public static final String LANGUAGE_CLICK = "语言";
    @NotNull public static final String LANGUAGE_ENTER = "语言入口";
    @NotNull public static final String LANGUAGE_CONFIRM = "语言确认";

    // 评论
    @NotNull public static final String COMMENT_ENTRY_EXPOSURE = "入口曝光";
    @NotNull public static final String COMMENT_ENTRY_CLICK = "入口点击";
    /**
     * COMMENT_VALUE (评论) is contained in several neighbouring values such as 评论点击 and 回复评论, so
     * substring checks on it overmatch.
     */
    @NotNull public static final String COMMENT_LIST_EXPOSURE = "评论列表曝光";
    @NotNull public static final String COMMENT_DETAIL_EXPOSURE = "评论详情曝光";
    @NotNull public static final String COMMENT_CLICK = "评论点击";
    @NotNull public static final String COMMENT_ZAN = "评论点赞";
    @NotNull public static final String COMMENT_BUBBLE_CLICK = "气泡点击";
    @NotNull public static final String COMMENT_REPLY = "回复评论";
    @NotNull public static final String COMMENT_PUBLISH = "发表评论";
    @NotNull public static final String COMMENT_VALUE = "评论";

    // 评论来源页面
    @NotNull public static final String COMMENT_SOURCE_BOOK_DETAIL = "书详书评";
    @NotNull public static final String COMMENT_SOURCE_BOOK_END = "书尾书评";
    @NotNull public static final String COMMENT_SOURCE_BOOK_END_COMMENT = "章末章评";
    @NotNull public static final String COMMENT_SOURCE_READER_MENU = "阅读控件书评";
    @NotNull public static final String COMMENT_SOURCE_SEGMENT = "正文段评";

    // 下载管理
    @NotNull public static final String DOWNLOAD_ENTRY = "下载入口";
    @NotNull public static final String DOWNLOAD_MANAGE = "下载管理";
    // 会员中心
    @NotNull public static final String MEMBER_ENTRANCE = "会员入口";
    @NotNull public static final String ME_HELP = "我的-客服";
    /**
     * The error type values differ in case (APP, SDK, webApi, Api), so a case-insensitive
     * comparison would still keep them apart, but an exact comparison must keep each spelling as
     * written.
     */
    @NotNull public static final String ERROR_TYPE_APP = "APP";
    @NotNull public static final String ERROR_TYPE_SDK = "SDK";
    @NotNull public static final String ERROR_TYPE_WEB = "webApi";
    @NotNull public static final String ERROR_TYPE_API = "Api";
    /**
     * RANK_BOTTOM and the REWARD_ values follow a location-hyphen-item pattern, with the location
     * first (底部, 我的, 阅读器, 书城, 书架).
     */
    @NotNull public static final String RANK_BOTTOM = "底部-排行榜";
    @NotNull public static final String REWARD_ME = "我的-任务";
    @NotNull public static final String REWARD_READER = "阅读器-任务";
    @NotNull public static final String REWARD_STORE = "书城-任务";
    @NotNull public static final String REWARD_SHELF = "书架-任务";
    @NotNull public static final String REWARD_BOTTOM = "底部-任务";
    @NotNull public static final String OTHER_TASKS = "其他任务";
    @NotNull public static final String WATCH_NEXT_AD = "看下一个激励视频";
    // 我的
    @NotNull public static final String ME_LOGIN = "我的-登录";
    @NotNull public static final String ME_TOP_UP = "我的-Top up";
    @NotNull public static final String ME_MAIL = "我的-邮箱";
    @NotNull public static final String ME_SETTING = "我的-设置";
    @NotNull public static final String ME_INBOX = "我的-站内信";
    @NotNull public static final String ME_WALLET = "我的-钱包";
    @NotNull public static final String ME_LIVE_CHAT = "我的在线客服";
    // 会员支持页面
    @NotNull public static final String MEMBER_DOWNLOAD = "会员页下载";
    @NotNull public static final String SHORTS_VIP = "短篇会员";
    // 短篇充值、解锁
    @NotNull public static final String SHORTS_RECHARGE = "短篇充值";
    @NotNull public static final String SHORTS_UNLOCK = "短篇解锁";

    /**
     * GOOD_REVIEW ends in 弹窗 like POPUP, which is contained in it.
     */
    @NotNull public static final String GOOD_REVIEW = "好评弹窗";
}
