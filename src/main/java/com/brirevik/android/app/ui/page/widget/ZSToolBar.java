/*
 * Toolbar that inflates its own layout into itself and drives the bar through that layout's views:
 * a left back icon, optional left and right titles, a right icon area and a centred title.
 * initViews runs in every constructor and must finish before any setter is used, because the
 * setters dereference the looked-up views. The left icon and the back key share one path: onClick
 * either runs the caller's left listener or finishes the hosting Activity. Several setters return
 * this so calls can be chained.
 */
package com.brirevik.android.app.ui.page.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.DisplayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ZSToolBar extends Toolbar implements View.OnClickListener {

    /**
     * Constructor context, kept so onClick can check whether it is an Activity that is still
     * running.
     */
    public Context context;
    public RelativeLayout titleContainer;
    public TextView leftTitleView;
    public TextView rightTitleView;
    public RelativeLayout toolbarContainer;
    public ImageView leftIconView;
    public ImageView rightIconView;
    public FrameLayout rightContainer;
    public TextView titleView;
    /**
     * Optional handler for the left icon; when it is null and the context is a running Activity, a
     * click finishes that Activity instead.
     */
    public View.OnClickListener leftClickListener;

    public ZSToolBar(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ZSToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZSToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ZSToolBar setCustomView(View view) {
        // Hiding the title row hands the bar to the custom view, which is added at match_parent
        // (-1) in both directions.
        titleContainer.setVisibility(GONE);
        toolbarContainer.addView(view, -1, -1);
        // RelativeLayout supplies its own LayoutParams type when addView is given only a width and
        // height, so this cast holds.
        view.setLayoutParams((RelativeLayout.LayoutParams) view.getLayoutParams());
        return this;
    }

    public void initViews(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as children of the toolbar, so the
        // findViewById calls below find its views; only the left icon gets this class as its click
        // handler.
        LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this);
        titleContainer = (RelativeLayout) findViewById(R.id.rl_tool_bar_container);
        leftTitleView = (TextView) findViewById(R.id.tv_left);
        rightTitleView = (TextView) findViewById(R.id.tv_right);
        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar);
        leftIconView = (ImageView) findViewById(R.id.iv_left);
        rightContainer = (FrameLayout) findViewById(R.id.fl_right);
        rightIconView = (ImageView) findViewById(R.id.iv_right);
        titleView = (TextView) findViewById(R.id.title);
        leftIconView.setOnClickListener(this);
    }

    //设置左右标题与图标
    public void setTitlesAndIcons(String leftTitle, String rightTitle, int leftRes, int rightRes) {
        // A blank left title or a non-positive resource id leaves the current left title or icon
        // as it is; 0 counts as no resource.
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTitleView.setText(leftTitle);
        }
        if (leftRes > 0) {
            leftIconView.setImageResource(leftRes);
        }
        if (rightRes > 0) {
            rightIconView.setImageResource(rightRes);
        }
        // The right title, unlike the left, is hidden when blank; for example, "" makes it GONE.
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTitleView.setVisibility(VISIBLE);
            rightTitleView.setText(rightTitle);
        } else {
            rightTitleView.setVisibility(GONE);
        }
    }

    public ZSToolBar removeCustomView(final View view) {
        if (view != null) {
            toolbarContainer.removeView(view);
        }
        return this;
    }

    public ZSToolBar setLeftClickListener(View.OnClickListener leftBackClickCallback) {
        leftClickListener = leftBackClickCallback;
        return this;
    }

    public ZSToolBar setRightClickListener(View.OnClickListener rightBackClickCallback) {
        // A null listener is ignored, so this method cannot clear an earlier right listener.
        if (rightBackClickCallback != null) {
            rightContainer.setOnClickListener(rightBackClickCallback);
        }
        return this;
    }

    public ZSToolBar showTitle(String title) {
        // Padding is applied even for an empty title, and an empty title leaves the previous title
        // text and visibility untouched.
        applyLeftPadding();
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * The inflated toolbar_layout fills the bar and leaves Toolbar's own title no width, so a title
     * set here is shown in the layout's centred title view, as showTitle does.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // Toolbar's constructor, before initViews.
            super.setTitle(title);
            return;
        }
        showTitle(title == null ? null : title.toString());
    }

    public TextView getGravityTitle() {
        return titleView;
    }

    public ImageView getLeftView() {
        return leftIconView;
    }

    public TextView getRightView() {
        return rightTitleView;
    }

    public final void applyLeftPadding() {
        // Zero content insets let the layout start at the bar's edge; the 16dp padding then moves
        // the back icon in from it.
        setContentInsetsAbsolute(0, 0);
        leftIconView.setPadding(DisplayUtil.dpToPx(16), 0, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            // With no context, the click is only recorded for analytics; each path records it
            // exactly once.
            if (context == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A finishing or non-Activity context runs only the custom listener and never calls
            // finish().
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    ((Activity) getContext()).finish();
                }
            } else {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //返回键等同于点击左上角返回按钮
            findViewById(R.id.iv_left).performClick();
            // Returning true consumes the back key, so it never reaches super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setColor(int color) {
        toolbarContainer.setBackgroundColor(color);
    }

    //设置标题亮暗
    public void setDuck(boolean isBrightMode) {
        // Bright mode pairs black title text with the dark back icon; otherwise white text is
        // paired with the light one.
        if (isBrightMode) {
            titleView.setTextColor(Color.BLACK);
            leftIconView.setImageResource(R.drawable.ic_navigation_back_dark);
        } else {
            titleView.setTextColor(Color.WHITE);
            leftIconView.setImageResource(R.drawable.ic_navigation_back);
        }
    }

    public void setIvRight(@DrawableRes int resId) {
        // Makes the right icon visible before setting it, which setTitlesAndIcons never does.
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setImageResource(resId);
    }

    public void setLeftRes(@DrawableRes int leftRes) {
        if (leftRes > 0) {
            leftIconView.setImageResource(leftRes);
        }
    }

    public void setRightIcon(boolean isDuck) {
        // A true value picks the black question mark, matching the black text setDuck uses in
        // bright mode.
        if (isDuck) {
            rightIconView.setImageResource(R.drawable.ic_black_question_mark);
        } else {
            rightIconView.setImageResource(R.drawable.ic_white_question_mark);
        }
    }

    public void setRightTxt(boolean isDuck) {
        if (isDuck) {
            rightTitleView.setTextColor(Color.BLACK);
        } else {
            rightTitleView.setTextColor(Color.WHITE);
        }
    }

    public void setTvRight(String data) {
        rightTitleView.setVisibility(VISIBLE);
        rightTitleView.setText(data);
    }

    public void setTvRightColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // text it cannot parse.
        rightTitleView.setTextColor(Color.parseColor(color));
    }
}
