// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.petterp.floatingx.assist.helper.FxBasisHelper;
import com.petterp.floatingx.assist.helper.FxScopeHelper;
import com.petterp.floatingx.listener.control.IFxAppControl;
import com.petterp.floatingx.listener.control.IFxConfigControl;
import com.petterp.floatingx.listener.control.IFxControl;
import com.petterp.floatingx.listener.control.IFxScopeControl;

/** One float: its view, placed at (x, y) inside a host layout, shown or hidden. */
public abstract class FxControl implements IFxControl, IFxConfigControl {
    protected final FxBasisHelper helper;
    protected View view;
    private boolean showing;
    private boolean dimmed;
    private long lastClick;

    FxControl(FxBasisHelper helper) {
        this.helper = helper;
    }

    protected View viewFor(Context context) {
        if (view == null && helper.layoutId != 0) {
            view = LayoutInflater.from(context).inflate(helper.layoutId, new FrameLayout(context), false);
            view.setOnClickListener(v -> {
                long now = SystemClock.elapsedRealtime();
                if (helper.clickListener == null || now - lastClick < helper.clickTime) return;
                lastClick = now;
                helper.clickListener.onClick(v);
            });
        }
        return view;
    }

    protected void attach(ViewGroup host) {
        if (view == null || host == null) return;
        if (view.getParent() == host) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        host.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTranslationX(helper.x);
        view.setTranslationY(Math.max(helper.y, helper.topBorderMargin));
    }

    protected void detach() {
        if (view == null) return;
        helper.x = view.getTranslationX();
        helper.y = view.getTranslationY();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public void show() {
        showing = true;
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        showing = false;
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    public void cancel() {
        showing = false;
        detach();
    }

    @Override
    public boolean isShow() { return showing && view != null && view.getParent() != null; }

    @Override
    public View getView() { return view; }

    @Override
    public float getX() { return view != null && view.getParent() != null ? view.getTranslationX() : helper.x; }

    @Override
    public float getY() { return view != null && view.getParent() != null ? view.getTranslationY() : helper.y; }

    @Override
    public IFxConfigControl configControl() { return this; }

    @Override
    public void setDimmed(boolean dimmed) { this.dimmed = dimmed; }

    @Override
    public boolean isDimmed() { return dimmed; }

    /**
     * Only records the direction; nothing in this stub moves the view after it is placed, whereas
     * FloatingX snaps a dragged float to this edge.
     */
    @Override
    public void setEdgeAdsorbDirection(FxAdsorbDirection direction) { helper.adsorbDirection = direction; }

    /** A float inside one layout. */
    public static class Scope extends FxControl implements IFxScopeControl {
        private final ViewGroup host;

        public Scope(FxScopeHelper helper, ViewGroup host) {
            super(helper);
            this.host = host;
            viewFor(host.getContext());
        }

        @Override
        public void show() {
            attach(host);
            super.show();
        }
    }

    /** A float that follows the resumed activity, except the black-listed ones. */
    public static class App extends FxControl implements IFxAppControl, Application.ActivityLifecycleCallbacks {
        private final FxAppHelper appHelper;
        private Activity current;
        private boolean wanted;

        public App(FxAppHelper helper) {
            super(helper);
            this.appHelper = helper;
            viewFor(helper.context);
            ((Application) helper.context).registerActivityLifecycleCallbacks(this);
        }

        private void attachTo(Activity activity) {
            if (activity != null && appHelper.allows(activity)) attach(activity.findViewById(android.R.id.content));
        }

        @Override
        public void show() {
            wanted = true;
            attachTo(current);
            super.show();
        }

        @Override
        public void hide() {
            wanted = false;
            super.hide();
        }

        @Override
        public void cancel() {
            wanted = false;
            super.cancel();
            ((Application) appHelper.context).unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = activity;
            if (wanted) {
                if (appHelper.allows(activity)) attachTo(activity); else detach();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (current == activity) current = null;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (view != null && view.getContext() == activity) detach();
            if (view != null && view.getParent() != null && activity.findViewById(android.R.id.content) == view.getParent()) detach();
        }
    }
}
