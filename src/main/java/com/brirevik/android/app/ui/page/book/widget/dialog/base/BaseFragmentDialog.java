/*
 * Builds and configures a BaseDialog-backed dialog fragment from public flags, supplies its
 * content from getRootView2 or getLayoutRes, and reports closing through two optional listeners.
 * The flags (dimAmount, editMode, enableAnim, cancelable, autoFitNavigationBar) are read once in
 * onCreateDialog and onViewCreated, so callers must set them before the fragment is shown. Showing
 * goes through showInActivity, or through showDelayed, which schedules showInActivity on the main
 * thread and keeps the Disposable that onDestroyView cancels. dismiss chooses between a normal and
 * a state-loss dismissal based on the FragmentManager state. Resume, pause, hidden and
 * view-created events are also forwarded to the analytics tracking helper.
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
import android.view.KeyEvent;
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

public abstract class BaseFragmentDialog extends AppCompatDialogFragment {

    /**
     * 弹窗通用日志Tag
     */
    public static final String logTag = "GODialog";

    /**
     * Receives null from dismiss when no Dialog has been created yet; otherwise it receives a
     * Dialog from the dialog's own listener or from onDismiss.
     */
    @Nullable
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Invoked with a null argument from onDestroyView, after the fragment's view has been torn
     * down.
     */
    @Nullable
    public DialogInterface.OnDismissListener destroyListener;

    /**
     * Assigned in onAttach by casting the host context and cleared in onDetach, so it is null
     * outside the attached period.
     */
    public Activity activity;

    /**
     * Holds the pending delayed show from showDelayed; a second call overwrites it, so only the
     * latest one is disposed in onDestroyView.
     */
    public Disposable subscription;

    /**
     * Copied onto the BaseDialog in onCreateDialog; changing it afterwards has no effect on a
     * dialog already built.
     */
    public boolean autoFitNavigationBar = true;

    public boolean editMode = false;

    public boolean enableAnim = false;

    /**
     * Applied to both the fragment and the dialog in onCreateDialog. The back key still dismisses
     * through onBackKey, which is installed as the key listener whatever this flag says.
     */
    public boolean cancelable = false;

    /**
     * Passed to BaseDialog.setDimAmount when the dialog is built, so it must be set before
     * showing.
     */
    public float dimAmount = 0.6f;// 默认是0.6

    public View contentView;

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 开启缩放动画
     */
    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * 真正意义上的onDismiss 在onDestroyView回调时触发
     */
    public void setDestroyListener(@Nullable DialogInterface.OnDismissListener listener) {
        destroyListener = listener;
    }

    /**
     * 弹窗消失的时候调用
     */
    public void setDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Shows nothing if the context is not valid or is not a FragmentActivity. showNow commits
     * synchronously, so the fragment is added before this returns; the tag is the simple class
     * name.
     */
    public void showInActivity(Context context) {
        if (ActivityUtils.isContextValid(context)) {
            if (context instanceof FragmentActivity) {
                showNow(((FragmentActivity) context).getSupportFragmentManager(),
                        this.getClass().getSimpleName());
            } else {
                Log.e(logTag, "please use FragmentActivity context");
            }
        }
    }

    /**
     * Shows the dialog after ms milliseconds on the main thread. The Disposable is
     * kept so onDestroyView can cancel a show that is still pending.
     */
    public void showDelayed(Context context, long ms) {
        // The emitted "1" only acts as a trigger, and the lambda ignores it.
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
     * Exceptions from the framework show, such as an IllegalStateException after state is saved,
     * are printed and swallowed, so the caller gets no signal that the dialog did not appear.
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
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the FragmentManager variants, this one has no try block, so exceptions reach the
     * caller.
     */
    @Override
    public int show(@NotNull FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        // With no Dialog, the dialog's own dismiss listener can never fire, so the listener is
        // told directly with null.
        if (getDialog() == null && dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        try {
            FragmentManager fm = getParentFragmentManager();
            // After state is saved, or when the fragment is not added, a plain dismiss would fail,
            // so the state-loss variant is used; any exception, including getParentFragmentManager
            // throwing when unattached, falls back to it as well.
            if (fm != null && fm.isStateSaved()) {
                super.dismissAllowingStateLoss();
            } else if (!isAdded()) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by a context that is not an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Setting the style here makes getTheme return getThemeRes when createDialog builds the
        // dialog later.
        setStyle(DialogFragment.STYLE_NORMAL, getThemeRes());
        super.onCreate(savedInstanceState);
    }

    @Override
    @NotNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BaseDialog dialog = createDialog();
        dialog.setDimAmount(dimAmount);
        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setDimAmount(0.6f);// 默认是0.6 暗
            }
            // Routes every key through onBackKey, which consumes the back key and dismisses the
            // fragment.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> onBackKey(dialog1, keyCode, event));
            setCancelable(cancelable);
            dialog.setBlurEnabled(false);
            dialog.setCancelable(cancelable);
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
        // A subclass must override getRootView2 or getLayoutRes; if it overrides neither, creating
        // the view throws IllegalStateException.
        if (getRootView2() == null && getLayoutRes() == -1) {
            throw new IllegalStateException("请通过重写 getRootView() 方法来添加根布局");
        }

        // A non-null getRootView2 takes priority over the layout resource. getRootView2 is called
        // a second time here, so it should return the same view on each call.
        View rootView = getRootView2() != null
                ? getRootView2()
                : inflater.inflate(getLayoutRes(), container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a showDelayed that is still waiting from showing the dialog after the
        // view is gone.
        if (subscription != null) {
            subscription.dispose();
        }
        if (destroyListener != null) {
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
            // Passes getDialog() rather than the dialog argument, so the listener receives null
            // once the Dialog has been released.
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * Returns false for all other keys so the dialog's default key handling continues.
     */
    public final boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }


    /**
     * 创建Dialog
     *
     * @return BaseDialog
     */
    public BaseDialog createDialog() {
        // getTheme returns the style set in onCreate, which is getThemeRes unless a subclass
        // overrides it.
        return new BaseDialog(getContext(), getTheme());
    }

    @Deprecated
    @LayoutRes
    public int getLayoutRes() {
        // -1 is the sentinel that onCreateView reads as meaning no layout.
        return -1;
    }

    public boolean isDialogShowing() {
        // False before onCreateDialog has run and after the Dialog has been released.
        return getDialog() != null && getDialog().isShowing();
    }

    public View getRootView2() {
        return null;
    }

    public int getThemeRes() {
        return R.style.TDWidget_TDBaseDialog;
    }


    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored so playScaleSpring has a target view.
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
        // Converts 0.5 dp to pixels for use as the starting scale velocity; for example, at a
        // display density of 3 this gives 1.5.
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
        // Both axes start at half size and spring to full size. Medium bouncy damping is below
        // critical, so the view overshoots 1 slightly before settling.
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
     * @param view {@link BaseFragmentDialog#onCreateView(LayoutInflater, ViewGroup, Bundle)}方法中的rootView
     * @return 包裹之后的rootView
     */
    public View wrapInRootView(@NotNull View view) {
        try {
            // The wrapper is inflated without a parent, and the content is inserted at index 0, so
            // any children already in the wrapper layout draw over it. If inflation or the
            // ViewGroup cast fails, the unwrapped view is returned.
            @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.dialog_root_view, null);
            ((ViewGroup) rootView).addView(view, 0);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Dismisses the dialog first and then reports the clicked button index to the tracking helper.
     */
    public static class DismissDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }

}
