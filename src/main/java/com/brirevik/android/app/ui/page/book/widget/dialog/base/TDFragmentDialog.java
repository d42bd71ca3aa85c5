/*
 * Base dialog fragment that builds a BaseDialog with a fixed dim of 0.8, takes its content from
 * getRootView3 or getLayoutRes, and optionally wraps that content in dialog_root_view when
 * supportDayNight is set. Flags are read when the dialog and view are created, so they must be set
 * before showing. Showing goes through showInActivity, which uses the asynchronous show, or
 * through showDelayed, whose pending Disposable is cancelled in onDestroyView. The fragment has no
 * cancelable flag and dismiss has no state checks, unlike BaseFragmentDialog. Lifecycle events are
 * forwarded to the analytics tracking helper.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ActivityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 弹窗的基类
 */
public abstract class TDFragmentDialog extends AppCompatDialogFragment {
    public static final String logTag = "TDDialog";

    @Nullable
    public DialogInterface.OnDismissListener dismissListener;
    @Nullable
    public DialogInterface.OnDismissListener destroyListener;

    public Activity activity;

    public Disposable subscription;

    /**
     * When true, onCreateView wraps the content with wrapInRootView. TDFullScreenFragmentDialog
     * sets it to false in onCreate.
     */
    public boolean supportDayNight = true;

    public boolean autoFitNavigationBar = true;
    /**
     * When true, onCreateDialog sets the soft input mode to always visible with resize.
     */
    public boolean editMode = false;//是否存在编辑框
    public boolean enableAnim = false;//是否开启放大动画


    public View contentView;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setDestroyListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.destroyListener = listener;
    }

    public void setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setSupportDayNight(boolean supportDayNight) {
        this.supportDayNight = supportDayNight;
    }

    /**
     * Returns without showing if the context is not valid or is not a FragmentActivity. It uses
     * show rather than showNow, so the fragment is added only when the transaction runs later.
     */
    public void showInActivity(Context context) {
        if (ActivityUtils.isContextValid(context)) {
            if (context instanceof FragmentActivity) {
                show(((FragmentActivity) context).getSupportFragmentManager(),
                        this.getClass().getSimpleName());
            } else {
                Log.e(logTag, "please use FragmentActivity context");
            }
        }
    }

    public void showDelayed(Context context, long ms) {
        // Schedules showInActivity after ms milliseconds on the main thread; onDestroyView
        // disposes this subscription if it is still pending.
        subscription = Observable.just("1")
                .delay(ms, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> showOnSubscribe(context, s));
    }

    public final void showOnSubscribe(Context context, String s) throws Exception {
        showInActivity(context);
    }


    public void setAutoFitNavigationBar(boolean autoFitNavigationBar) {
        this.autoFitNavigationBar = autoFitNavigationBar;
    }

    /**
     * Exceptions from the framework show are printed and swallowed, so a failed show is silent.
     */
    @Override
    public void show(@NotNull FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(@NotNull FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        // With no Dialog created, the Dialog's listener cannot fire, so dismissListener is called
        // directly with null.
        if (getDialog() == null && dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        // There is no state check or fallback to dismissAllowingStateLoss around this call, so
        // exceptions from super.dismiss reach the caller.
        super.dismiss();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity; onDetach clears the
        // field again.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Setting the style here lets createDialog pick up getThemeRes through getTheme.
        setStyle(DialogFragment.STYLE_NORMAL, getThemeRes());
        super.onCreate(savedInstanceState);
    }

    @Override
    @NotNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BaseDialog dialog = createDialog();
        try {
            if (dialog.getWindow() != null) {
                // The dim is fixed at 0.8 here; this class has no field to change it.
                dialog.getWindow().setDimAmount(0.8f);
            }
            // setCancelable is never called, so cancelability stays at the framework defaults.
            dialog.setBlurEnabled(false);
            dialog.autoFitNavigationBar = autoFitNavigationBar;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (editMode && dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Forwards the Dialog's dismiss to dismissListener with that Dialog as the argument.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass must override getRootView3 or getLayoutRes, or view creation throws
        // IllegalStateException.
        if (getRootView3() == null && getLayoutRes() == -1) {
            throw new IllegalStateException("请通过重写 getRootView() 方法来添加根布局");
        }

        View rootView = getRootView3() != null
                ? getRootView3()
                : inflater.inflate(getLayoutRes(), container, false);
        // The wrapped view becomes the fragment view, so onViewCreated, contentView and the spring
        // animation act on the wrapper, not on the subclass view.
        if (supportDayNight) {
            rootView = wrapInRootView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            // Prevents a pending showDelayed from showing the dialog after the view is destroyed.
            subscription.dispose();
        }
        if (destroyListener != null) {
            // destroyListener always receives null here.
            destroyListener.onDismiss(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }


    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Passes getDialog(), which may be null by this point, rather than the dialog
            // argument.
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 创建Dialog
     *
     * @return BaseDialog
     */
    public BaseDialog createDialog() {
        return new BaseDialog(getContext(), getTheme());
    }

    @Deprecated
    @LayoutRes
    public int getLayoutRes() {
        // -1 is the sentinel meaning no layout resource.
        return -1;
    }

    public View getRootView3() {
        return null;
    }

    public int getThemeRes() {
        return R.style.TDWidget_TDBaseDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = view;

        if (enableAnim) {
            playScaleSpring();
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 播放弹簧缩放动画
     */
    public void playScaleSpring() {
        // 0.5 dp in pixels is used as the starting scale velocity; for example, at density 2 this
        // is 1.0.
        float startVelocity = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        0.5f,
                        getResources().getDisplayMetrics());

        SpringAnimation springX = new SpringAnimation(contentView, DynamicAnimation.SCALE_X);
        SpringForce xSpringForce = new SpringForce();
        xSpringForce.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        xSpringForce.setStiffness(SpringForce.STIFFNESS_LOW);
        xSpringForce.setFinalPosition(1f);
        springX.setSpring(xSpringForce);
        // Both axes spring from 0.5 to 1 with low stiffness and medium bouncy damping, so the view
        // briefly overshoots full size.
        springX.setStartValue(0.5f);
        springX.setStartVelocity(startVelocity);

        SpringAnimation springY = new SpringAnimation(contentView, DynamicAnimation.SCALE_Y);
        SpringForce yforce = new SpringForce();
        yforce.setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY);
        yforce.setStiffness(SpringForce.STIFFNESS_LOW);
        yforce.setFinalPosition(1f);
        springY.setSpring(yforce);
        springY.setStartValue(0.5f);
        springY.setStartVelocity(startVelocity);

        springX.start();
        springY.start();
    }

    /**
     * 用根布局包裹View
     *
     * @param view {@link TDFragmentDialog#onCreateView(LayoutInflater, ViewGroup, Bundle)}方法中的rootView
     * @return 包裹之后的rootView
     */
    public View wrapInRootView(@NotNull View view) {
        try {
            // The content goes in at index 0, below the wrapper's existing children. On any
            // failure the original view is returned unwrapped.
            @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.dialog_root_view, null);
            ((ViewGroup) rootView).addView(view, 0);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Dismisses the dialog and then reports the clicked button index to the tracking helper.
     */
    public static class TDDismissDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
