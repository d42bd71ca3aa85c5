package com.brirevik.android.app;

public final class R {

    public static final class style {
        public static final int AppTheme=0x7f14000a;
        public static final int BookstoreTopTabLayout=0x7f140122;
        public static final int BottomDialogAnimation=0x7f140123;
        public static final int BottomDialogTheme=0x7f140124;
        public static final int CustomDialog=0x7f140128;
        public static final int CustomProgressDialog=0x7f140129;
        public static final int TDWidget_GOBaseDialogDim=0x7f1401a8;
        public static final int TDWidget_GOBaseDialogDisableDim=0x7f1401a9;
        public static final int menubar_anim=0x7f1404bf;
        public static final int schemeTheme = 0x7f1404c1;
        public static final int LTWidget_TabLayout = 0x7f14012c;
        public static final int LTWidget_TabLayout_Tab = 0x7f14012d;
        public static final int LTWidget_TabLayout_Tab_14SP = 0x7f14012e;
        public static final int LTWidget_TabLayout_Tab_16SP = 0x7f14012f;
        public static final int LTWidget_TabLayout_Tab_20SP = 0x7f140130;
        public static final int LTWidget_TabLayout_Tab_Badge = 0x7f140131;
        public static final int StartTheme = 0x7f1401a2;
        //TD Style
        public static final int TDTheme_BASE = 0x7f1401a3;
        public static final int TDTheme_TRANSLUCENT_V2 = 0x7f1401a4;
        public static final int TDWidget_BottomSheetDialog = 0x7f1401a5;
        public static final int TDWidget_BottomSheetDialogDisableDime = 0x7f1401a7;
        public static final int TDWidget_BottomSheetDialog_Style = 0x7f1401a6;
        public static final int TDWidget_TDBaseBottomSheetDialog = 0x7f1401aa;
        public static final int TDWidget_TDBaseDialog = 0x7f1401ab;
        public static final int TDWidget_TDBottomSheet_Animation = 0x7f1401ac;
        public static final int TDWidget_TDContentDialog = 0x7f1401ad;
        public static final int TDWidget_TDSeekBar = 0x7f1401ae;
        public static final int TDWidget_TDTabStrip = 0x7f1401af;

        /** Theme Style */
        public static final int Theme_BASE = 0x7f140243;

        public static final int Theme_DEFAULT = 0x7f140245;
        public static final int Theme_LoadingActivity = 0x7f14024e;
        public static final int Theme_SplashScreen_Base= 0x7f14029c;
        public static final int Theme_TRANSLUCENT_V2 = 0x7f14029f;
        public static final int Theme_BOOK_DETAIL = 0x7f140244;
        public static final int Theme_READER=0x7f14029a;
        public static final int MyTranslucentTheme = 0x7f140148;
        public static final int Widget_SeekBar = 0x7f140483;
        public static final int comm_horizontal_divider_style = 0x7f1404a7;
        public static final int dialog_animation = 0x7f1404a8;
        public static final int dialog_dailyBonus_top = 0x7f1404a9;
        public static final int dialog_fade_anim = 0x7f1404aa;
        public static final int dialog_full_title = 0x7f1404ab;

        private style() {}
    }
    public static final class styleable {


        public static final int[] TDCheckableTextView = { 0x01010106, 0x7f0405a8, 0x7f0405b2};
        public static final int TDCheckableTextView_android_checked = 0;
        /**

       Attributes:
        - td_checked_text
         */
        public static final int TDCheckableTextView_td_checked_text = 1;
        /**

       Attributes:
        - td_unchecked_text
         */
        public static final int TDCheckableTextView_td_unchecked_text = 2;
        public static final int[] NGBookView = { 0x7f040448, 0x7f040449, 0x7f04044a, 0x7f04044b, 0x7f04044c, 0x7f04044d};
        /**

        Attributes:
        - ng_height
         */
        public static final int NGBookView_ng_height = 0;
        public static final int NGBookView_ng_left_bottom_radius = 1;
        /**

        Attributes:
        - ng_left_top_radius
         */
        public static final int NGBookView_ng_left_top_radius = 2;
        /**

        Attributes:
        - ng_right_bottom_radius
         */
        public static final int NGBookView_ng_right_bottom_radius = 3;
        /**

        Attributes:
        - ng_right_top_radius
         */
        public static final int NGBookView_ng_right_top_radius = 4;
        /**

        Attributes:
        - ng_width
         */
        public static final int NGBookView_ng_width = 5;
        public static final int[] GroupView = { 0x7f0404d2};
        /**

        Attributes:
        - separatorStyle
         */
        public static final int GroupView_separatorStyle = 0;
        public static final int[] GroupItemView = { 0x7f040599, 0x7f0405a9, 0x7f0405aa, 0x7f0405af, 0x7f0405b0, 0x7f0405b1};
        /**

        Attributes:
        - td_accessory_type
         */
        public static final int GroupItemView_td_accessory_type = 0;
        /**

        Attributes:
        - td_detail_color
         */
        public static final int GroupItemView_td_detail_color = 1;
        /**

        Attributes:
        - td_detail_text
         */
        public static final int GroupItemView_td_detail_text = 2;
        /**

        Attributes:
        - td_title_color
         */
        public static final int GroupItemView_td_title_color = 3;
        /**

        Attributes:
        - td_title_drawable
         */
        public static final int GroupItemView_td_title_drawable = 4;
        /**

        Attributes:
        - td_title_text
         */
        public static final int GroupItemView_td_title_text = 5;
        public static final int[] TDCarousel = {0x7f04059e, 0x7f04059f, 0x7f0405a0, 0x7f0405a1, 0x7f0405a2,0x7f0405a3, 0x7f0405a4, 0x7f0405a5, 0x7f0405a6, 0x7f0405a7};
        /**

        Attributes:
        - td_carousel_backwardTransition
         */
        public static final int TDCarousel_td_carousel_backwardTransition = 0;
        /**

        Attributes:
        - td_carousel_emptyViewsBehavior
         */
        public static final int TDCarousel_td_carousel_emptyViewsBehavior = 1;
        /**

        Attributes:
        - td_carousel_firstView
         */
        public static final int TDCarousel_td_carousel_firstView = 2;
        /**

        Attributes:
        - td_carousel_forwardTransition
         */
        public static final int TDCarousel_td_carousel_forwardTransition = 3;
        /**

        Attributes:
        - td_carousel_infinite
         */
        public static final int TDCarousel_td_carousel_infinite = 4;
        /**

        Attributes:
        - td_carousel_nextState
         */
        public static final int TDCarousel_td_carousel_nextState = 5;
        /**

        Attributes:
        - td_carousel_previousState
         */
        public static final int TDCarousel_td_carousel_previousState = 6;
        /**

        Attributes:
        - td_carousel_touchUpMode
         */
        public static final int TDCarousel_td_carousel_touchUpMode = 7;
        public static final int TDCarousel_td_carousel_touchUp_dampeningFactor = 8;
        public static final int TDCarousel_td_carousel_touchUp_velocityThreshold = 9;
        public static final int[] TDTextView = { 0x7f04059a, 0x7f04059b, 0x7f04059c, 0x7f04059d, 0x7f0405ac, 0x7f0405ad, 0x7f0405ae};
        /**

        Attributes:
        - td_auto_gravity
         */
        public static final int TDTextView_td_auto_gravity = 0;
        /**

        Attributes:
        - td_auto_gravity_direction
         */
        public static final int TDTextView_td_auto_gravity_direction = 1;
        /**

        Attributes:
        - td_background_radius
         */
        public static final int TDTextView_td_background_radius = 2;
        /**

        Attributes:
        - td_bold
         */
        public static final int TDTextView_td_bold = 3;
        /**

        Attributes:
        - td_style
         */
        public static final int TDTextView_td_style = 4;
        /**

        Attributes:
        - td_support_emoji
         */
        public static final int TDTextView_td_support_emoji = 5;
        /**

        Attributes:
        - td_support_emoji_day_night
         */
        public static final int TDTextView_td_support_emoji_day_night = 6;
        public static final int[] TDBubbleLayout = { 0x7f040080, 0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087, 0x7f040088};
        /**

        Attributes:
        - bl_arrowDirection
         */
        public static final int TDBubbleLayout_bl_arrowDirection = 0;
        /**

        Attributes:
        - bl_arrowHeight
         */
        public static final int TDBubbleLayout_bl_arrowHeight = 1;
        /**

        Attributes:
        - bl_arrowPosition    箭头偏移量
         */
        public static final int TDBubbleLayout_bl_arrowPosition = 2;
        /**

        Attributes:
        - bl_arrowPositionPercent  箭头偏移比例
         */
        public static final int TDBubbleLayout_bl_arrowPositionPercent = 3;
        /**

        Attributes:
        - bl_arrowWidth   箭头宽度
         */
        public static final int TDBubbleLayout_bl_arrowWidth = 4;
        /**

        Attributes:
        - bl_bubbleColor  背景
         */
        public static final int TDBubbleLayout_bl_bubbleColor = 5;
        /**

        Attributes:
        - bl_cornersRadius  圆角
         */
        public static final int TDBubbleLayout_bl_cornersRadius = 6;
        /**

        Attributes:
        - bl_strokeColor  边框
         */
        public static final int TDBubbleLayout_bl_strokeColor = 7;
        /**

        Attributes:
        - bl_strokeWidth  边框
         */
        public static final int TDBubbleLayout_bl_strokeWidth = 8;
        public static final int[] ASAvatarView = { 0x7f040041, 0x7f040042, 0x7f040043, 0x7f040044};
        /**

        Attributes:
        - as_always_show_vip
         */
        public static final int ASAvatarView_as_always_show_vip = 0;
        /**

        Attributes:
        - as_avatar_size
         */
        public static final int ASAvatarView_as_avatar_size = 1;
        /**

        Attributes:
        - as_border_width
         */
        public static final int ASAvatarView_as_border_width = 2;
        /**

        Attributes:
        - as_vip_icon_size
         */
        public static final int ASAvatarView_as_vip_icon_size = 3;
        public static final int[] PersonalItemView = { 0x7f040064, 0x7f040065, 0x7f040279, 0x7f040619};
        /**

        Attributes:
        - badgeShow
         */
        public static final int PersonalItemView_badgeShow = 0;
        /**

        Attributes:
        - badgeShowNum
         */
        public static final int PersonalItemView_badgeShowNum = 1;
        /**

        Attributes:
        - icon
         */
        public static final int PersonalItemView_icon = 2;
        /**

        Attributes:
        - title
         */
        public static final int PersonalItemView_title = 3;
        public static final int[] CircularProgressView = { 0x7f04005d, 0x7f040483, 0x7f040486, 0x7f040566};
        /**

        Attributes:
        - background_color
         */
        public static final int CircularProgressView_background_color = 0;
        /**

        Attributes:
        - progress
         */
        public static final int CircularProgressView_progress = 1;
        /**

        Attributes:
        - progress_color
         */
        public static final int CircularProgressView_progress_color = 2;
        /**

        Attributes:
        - stroke_width
         */
        public static final int CircularProgressView_stroke_width = 3;
        public static final int[] GradientConstraintLayout = { 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007d, 0x7f04007e, 0x7f04007f, 0x7f04008a, 0x7f04008b, 0x7f04008c, 0x7f04008f, 0x7f040090, 0x7f040091, 0x7f0400a3, 0x7f0400a5, 0x7f040193, 0x7f040656, 0x7f040657};
        /**

        Attributes:
        - bgColors
         */
        public static final int GradientConstraintLayout_bgColors = 0;
        /**

        Attributes:
        - bgDrawable

         */
        public static final int GradientConstraintLayout_bgDrawable = 1;
        /**

        Attributes:
        - bgEndColor
         */
        public static final int GradientConstraintLayout_bgEndColor = 2;
        /**

        Attributes:
        - bgGradientOrientation
         */
        public static final int GradientConstraintLayout_bgGradientOrientation = 3;
        /**

        Attributes:
        - bgSolidColor
         */
        public static final int GradientConstraintLayout_bgSolidColor = 4;
        /**

        Attributes:
        - bgStartColor
         */
        public static final int GradientConstraintLayout_bgStartColor = 5;
        /**

        Attributes:
        - borderColors
         */
        public static final int GradientConstraintLayout_borderColors = 6;
        /**

        Attributes:
        - borderEndColor
         */
        public static final int GradientConstraintLayout_borderEndColor = 7;
        /**

        Attributes:
        - borderGradientOrientation
         */
        public static final int GradientConstraintLayout_borderGradientOrientation = 8;
        /**

        Attributes:
        - borderSolidColor
         */
        public static final int GradientConstraintLayout_borderSolidColor = 9;
        /**

        Attributes:
        - borderStartColor
         */
        public static final int GradientConstraintLayout_borderStartColor = 10;
        /**

         border width
        Attributes:
        - borderWidth
         */
        public static final int GradientConstraintLayout_borderWidth = 11;
        /**

        Attributes:
        - bottomLeftRadius
         */
        public static final int GradientConstraintLayout_bottomLeftRadius = 12;
        /**

        Attributes:
        - bottomRightRadius
         */
        public static final int GradientConstraintLayout_bottomRightRadius = 13;
        /**

        Attributes:
        - cornerRadius ： 圆角
         */
        public static final int GradientConstraintLayout_cornerRadius = 14;
        /**

        Attributes:
        - topLeftRadius
         */
        public static final int GradientConstraintLayout_topLeftRadius = 15;
        /**

        Attributes:
        - topRightRadius
         */
        public static final int GradientConstraintLayout_topRightRadius = 16;
        public static final int[] FlexibleCountDownLayout = { 0x7f0401d4, 0x7f0401d7, 0x7f040509, 0x7f0405e2, 0x7f0405f5};
        /**

        Attributes:
        - drawablePadding
         */
        public static final int FlexibleCountDownLayout_drawablePadding = 0;
        /**

        Attributes:
        - drawableStart
         */
        public static final int FlexibleCountDownLayout_drawableStart = 1;
        /**

        Attributes:
        - spacing
         */
        public static final int FlexibleCountDownLayout_spacing = 2;
        /**

        Attributes:
        - textColor
         */
        public static final int FlexibleCountDownLayout_textColor = 3;
        /**

        Attributes:
        - textSize
         */
        public static final int FlexibleCountDownLayout_textSize = 4;
        public static final int[] LTTabItem = { 0x01010002, 0x010100f2, 0x0101014f};
        public static final int LTTabItem_android_icon = 0;
        public static final int LTTabItem_android_layout = 1;
        public static final int LTTabItem_android_text = 2;
        public static final int[] LTTabLayout = { 0x7f0402c1, 0x7f04038b, 0x7f04038c, 0x7f04038d, 0x7f04038e, 0x7f040391, 0x7f040392, 0x7f040393, 0x7f040394, 0x7f040395, 0x7f040396, 0x7f040397, 0x7f040398, 0x7f040399, 0x7f04039a, 0x7f04039b, 0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f04039f, 0x7f0403a0, 0x7f0403a1, 0x7f0403a2, 0x7f0403a3, 0x7f0403a4, 0x7f0403a6, 0x7f0403a7, 0x7f0404cd, 0x7f0404ce, 0x7f0404cf, 0x7f040671, 0x7f040672, 0x7f040673};
        public static final int LTTabLayout_isSelectedTextBold = 0;
        /**

       Attributes:
        - ltEnableTintIcon
         */
        public static final int LTTabLayout_ltEnableTintIcon = 1;

        /**

       Attributes:
        - ltEnableTintIndicator
         */
        public static final int LTTabLayout_ltEnableTintIndicator = 2;
        /**

       Attributes:
        - ltIconTabHeight
         */
        public static final int LTTabLayout_ltIconTabHeight = 3;
        /**

       Attributes:
        - ltIndicatorStyle
         */
        public static final int LTTabLayout_ltIndicatorStyle = 4;
        /**

       Attributes:
        - ltTabBackground
         */
        public static final int LTTabLayout_ltTabBackground = 5;
        /**

       Attributes:
        - ltTabContentStart
         */
        public static final int LTTabLayout_ltTabContentStart = 6;
        /**

       Attributes:
        - ltTabGravity
         */
        public static final int LTTabLayout_ltTabGravity = 7;
        /**

       Attributes:
        - ltTabIndicator
         */
        public static final int LTTabLayout_ltTabIndicator = 8;
        /**

       Attributes:
        - ltTabIndicatorAnimationDuration
         */
        public static final int LTTabLayout_ltTabIndicatorAnimationDuration = 9;
        /**

       Attributes:
        - ltTabIndicatorColor
         */
        public static final int LTTabLayout_ltTabIndicatorColor = 10;
        /**

       Attributes:
        - ltTabIndicatorFullWidth
         */
        public static final int LTTabLayout_ltTabIndicatorFullWidth = 11;
        /**

       Attributes:
        - ltTabIndicatorGravity
         */
        public static final int LTTabLayout_ltTabIndicatorGravity = 12;
        /**

       Attributes:
        - ltTabIndicatorHeight
         */
        public static final int LTTabLayout_ltTabIndicatorHeight = 13;
        /**

       Attributes:
        - ltTabIndicatorWidthRatio
         */
        public static final int LTTabLayout_ltTabIndicatorWidthRatio = 14;
        /**

       Attributes:
        - ltTabInlineLabel
         */
        public static final int LTTabLayout_ltTabInlineLabel = 15;
        /**

       Attributes:
        - ltTabMaxWidth    Item将设置的最大宽度
         */
        public static final int LTTabLayout_ltTabMaxWidth = 16;
        /**

       Attributes:
        - ltTabMinWidth    Item将设置的最小宽度
         */
        public static final int LTTabLayout_ltTabMinWidth = 17;
        /**

       Attributes:
        - ltTabMode
         */
        public static final int LTTabLayout_ltTabMode = 18;
        /**

       Attributes:
        - ltTabPadding
         */
        public static final int LTTabLayout_ltTabPadding = 19;
        /**

       Attributes:
        - ltTabPaddingBottom
         */
        public static final int LTTabLayout_ltTabPaddingBottom = 20;
        /**

       Attributes:
        - ltTabPaddingEnd
         */
        public static final int LTTabLayout_ltTabPaddingEnd = 21;
        /**

       Attributes:
        - ltTabPaddingStart
         */
        public static final int LTTabLayout_ltTabPaddingStart = 22;
        /**

       Attributes:
        - ltTabPaddingTop
         */
        public static final int LTTabLayout_ltTabPaddingTop = 23;
        /**

       Attributes:
        - ltTabPivotGravity
         */
        public static final int LTTabLayout_ltTabPivotGravity = 24;
        /**

       Attributes:
        - ltTabTextAppearance
         */
        public static final int LTTabLayout_ltTabTextAppearance = 25;
        /**

       Attributes:
        - ltTabTextColor
         */
        public static final int LTTabLayout_ltTabTextColor = 26;
        /**

       Attributes:
        - selectedIconTabColor
         */
        public static final int LTTabLayout_selectedIconTabColor = 27;
        /**

       Attributes:
        - selectedTabTextColor
         */
        public static final int LTTabLayout_selectedTabTextColor = 28;
        /**

       Attributes:
        - selectedTabTextRadio
         */
        public static final int LTTabLayout_selectedTabTextRadio = 29;
        public static final int LTTabLayout_unSelectedIconTabColor = 30;

        public static final int LTTabLayout_unSelectedTabTextColor = 31;
        public static final int LTTabLayout_unSelectedTabTextRadio = 32;
        public static final int[] LTBadge = { 0x7f040387, 0x7f040388, 0x7f04038a, 0x7f04038f, 0x7f040390};
        /**

       Attributes:
        - ltBackgroundColor
         */
        public static final int LTBadge_ltBackgroundColor = 0;
        /**

       Attributes:
        - ltBadgeGravity
         */
        public static final int LTBadge_ltBadgeGravity = 1;
        /**

       Attributes:
        - ltBadgeTextColor
         */
        public static final int LTBadge_ltBadgeTextColor = 2;
        /**

       Attributes:
        - ltMaxCharacterCount
         */
        public static final int LTBadge_ltMaxCharacterCount = 3;
        /**

       Attributes:
        - ltNumber
         */
        public static final int LTBadge_ltNumber = 4;
        public static final int[] TDRoundCornerLayout = {0x7f040352, 0x7f040353, 0x7f0404a3, 0x7f0404a4, 0x7f0404b9, 0x7f040678};
        /**
         圆角角度 左下

       Attributes:
        - leftBottomRound
         */
        public static final int TDRoundCornerLayout_leftBottomRound = 0;
        /**
         圆角角度 左上

       Attributes:
        - leftTopRound
         */
        public static final int TDRoundCornerLayout_leftTopRound = 1;
        /**

       Attributes:
        - rightBottomRound
         */
        public static final int TDRoundCornerLayout_rightBottomRound = 2;
        /**

       Attributes:
        - rightTopRound
         */
        public static final int TDRoundCornerLayout_rightTopRound = 3;
        /**
         圆角角度

       Attributes:
        - round
         */
        public static final int TDRoundCornerLayout_round = 4;
        /**

       Attributes:
        - useShadow
         */
        public static final int TDRoundCornerLayout_useShadow = 5;
        public static final int[] TDRoundImageView = { 0x7f040354, 0x7f040355, 0x7f0404a5, 0x7f0404a6, 0x7f0405ab};
        /**

       Attributes:
        - left_bottom_radius
         */
        public static final int TDRoundImageView_left_bottom_radius = 0;
        /**

       Attributes:
        - left_top_radius
         */
        public static final int TDRoundImageView_left_top_radius = 1;
        /**

       Attributes:
        - right_bottom_radius
         */
        public static final int TDRoundImageView_right_bottom_radius = 2;
        /**

       Attributes:
        - right_top_radius
         */
        public static final int TDRoundImageView_right_top_radius = 3;
        /**

       Attributes:
        - td_radius
         */
        public static final int TDRoundImageView_td_radius = 4;
        public static final int[] TDButton = { 0x7f040091,0x7f0400b5, 0x7f0401ab, 0x7f0402b9, 0x7f0402ba, 0x7f0402bb, 0x7f0402c0, 0x7f04048f, 0x7f040490, 0x7f040491, 0x7f040492, 0x7f040493, 0x7f040567};
        /**

       Attributes:
        - borderWidth
         */
        public static final int TDButton_borderWidth = 0;
        /**

       Attributes:
        - buttonBackgroundColor
         */
        public static final int TDButton_buttonBackgroundColor = 1;
        public static final int TDButton_customDrawable = 2;
        /**

       Attributes:
        - isAutoChangeTextColor
         */
        public static final int TDButton_isAutoChangeTextColor = 3;
        public static final int TDButton_isBorderModel = 4;
        /**

       Attributes:
        - isChangeAlpha
         */
        public static final int TDButton_isChangeAlpha = 5;
        /**

       Attributes:
        - isRadiusAdjustBounds
         */
        public static final int TDButton_isRadiusAdjustBounds = 6;
        /**

       Attributes:
        - radius
         */
        public static final int TDButton_radius = 7;
        /**

       Attributes:
        - radiusBottomLeft
         */
        public static final int TDButton_radiusBottomLeft = 8;
        /**

       Attributes:
        - radiusBottomRight
         */
        public static final int TDButton_radiusBottomRight = 9;
        /**
         圆角角度 左上

       Attributes:
        - radiusTopLeft
         */
        public static final int TDButton_radiusTopLeft = 10;
        /**

       Attributes:
        - radiusTopRight
         */
        public static final int TDButton_radiusTopRight = 11;
        /**

       Attributes:
        - styleType
         */
        public static final int TDButton_styleType = 12;
        public static final int[] TDFontFitTextView = { 0x7f0403e2, 0x7f0403f6};
        public static final int TDFontFitTextView_maxTextSize = 0;
        /**

       Attributes:
        - minTextSize
         */
        public static final int TDFontFitTextView_minTextSize = 1;
        public static final int[] BannerViewPager = {0x7f0400c7, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400cc, 0x7f0400cd, 0x7f0400ce, 0x7f0400cf, 0x7f0400d0, 0x7f0400d1, 0x7f0400d2, 0x7f0400d3, 0x7f0400d4, 0x7f0400d5};
        public static final int BannerViewPager_bvp_auto_play = 0;
        /**

       Attributes:
        - bvp_can_loop
         */
        public static final int BannerViewPager_bvp_can_loop = 1;
        /**

       Attributes:
        - bvp_indicator_checked_color
         */
        public static final int BannerViewPager_bvp_indicator_checked_color = 2;
        /**

       Attributes:
        - bvp_indicator_gravity
         */
        public static final int BannerViewPager_bvp_indicator_gravity = 3;
        /**

       Attributes:
        - bvp_indicator_normal_color
         */
        public static final int BannerViewPager_bvp_indicator_normal_color = 4;
        /**

       Attributes:
        - bvp_indicator_radius
         */
        public static final int BannerViewPager_bvp_indicator_radius = 5;
        /**

       Attributes:
        - bvp_indicator_slide_mode
         */
        public static final int BannerViewPager_bvp_indicator_slide_mode = 6;
        /**

       Attributes:
        - bvp_indicator_style
         */
        public static final int BannerViewPager_bvp_indicator_style = 7;
        /**

       Attributes:
        - bvp_indicator_visibility
         */
        public static final int BannerViewPager_bvp_indicator_visibility = 8;
        /**

       Attributes:
        - bvp_interval
         */
        public static final int BannerViewPager_bvp_interval = 9;
        /**

       Attributes:
        - bvp_page_margin
         */
        public static final int BannerViewPager_bvp_page_margin = 10;
        /**

       Attributes:
        - bvp_page_style
         */
        public static final int BannerViewPager_bvp_page_style = 11;
        /**

       Attributes:
        - bvp_reveal_width
         */
        public static final int BannerViewPager_bvp_reveal_width = 12;
        /**

       Attributes:
        - bvp_round_corner
         */
        public static final int BannerViewPager_bvp_round_corner = 13;
        /**

       Attributes:
        - bvp_scroll_duration
         */
        public static final int BannerViewPager_bvp_scroll_duration = 14;
        public static final int[] ExpandableTextView = {0x7f040035, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f040187, 0x7f040188, 0x7f040203, 0x7f0403dd, 0x7f0405e1, 0x7f0405e6};
        /**

       Attributes:
        - animDuration
         */
        public static final int ExpandableTextView_animDuration = 0;
        /**

       Attributes:
        - collapseDrawable
         */
        public static final int ExpandableTextView_collapseDrawable = 1;
        public static final int ExpandableTextView_collapseExpandGrarity = 2;
        /**

       Attributes:
        - collapseExpandTextColor
         */
        public static final int ExpandableTextView_collapseExpandTextColor = 3;
        /**

       Attributes:
        - collapseExpandTextSize
         */
        public static final int ExpandableTextView_collapseExpandTextSize = 4;
        /**

       Attributes:
        - contentTextColor
         */
        public static final int ExpandableTextView_contentTextColor = 5;
        /**

       Attributes:
        - contentTextSize
         */
        public static final int ExpandableTextView_contentTextSize = 6;
        /**

       Attributes:
        - expandDrawable
         */
        public static final int ExpandableTextView_expandDrawable = 7;
        /**

       Attributes:
        - maxCollapsedLines
         */
        public static final int ExpandableTextView_maxCollapsedLines = 8;
        /**

       Attributes:
        - textCollapse
         */
        public static final int ExpandableTextView_textCollapse = 9;
        /**

       Attributes:
        - textExpand
         */
        public static final int ExpandableTextView_textExpand = 10;
        public static final int[] CountDownTimeView = { 0x7f0402e7, 0x7f04044f, 0x7f040450, 0x7f0404ee, 0x7f0404f4};
        /**

       Attributes:
        - labelTextColor
         */
        public static final int CountDownTimeView_labelTextColor = 0;
        /**

       Attributes:
        - numberBackgroundColor
         */
        public static final int CountDownTimeView_numberBackgroundColor = 1;
        /**

       Attributes:
        - numberTextColor
         */
        public static final int CountDownTimeView_numberTextColor = 2;
        /**

       Attributes:
        - showColons
         */
        public static final int CountDownTimeView_showColons = 3;
        public static final int CountDownTimeView_showLabels = 4;
        public static final int[] ExpandMoreTextView = { 0x7f0403ff, 0x7f040400, 0x7f040401};
        /**

       Attributes:
        - moreLines
         */
        public static final int ExpandMoreTextView_moreLines = 0;
        /**

       Attributes:
        - moreText
         */
        public static final int ExpandMoreTextView_moreText = 1;
        /**

       Attributes:
        - moreTextColor
         */
        public static final int ExpandMoreTextView_moreTextColor = 2;

        private styleable() {}
    }
    public static final class xml {
        public static final int check_in_app_widget_info = 0x7f160001;
        public static final int file_paths = 0x7f160003;
        public static final int network_security_config = 0x7f160005;
        public static final int recommend_book_app_widget_info = 0x7f160006;
        public static final int scene_reader_flip_horizontal = 0x7f160007;
        public static final int scene_reader_flip_normal = 0x7f160008;
        public static final int scene_reader_flip_overlap = 0x7f160009;

        private xml() {}
    }
}
