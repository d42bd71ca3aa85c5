/*
 * Presents the dialog fragment as a fragment added to the activity's content container and
 * recorded on the back stack, and removes it by popping that entry. showInActivity stores a
 * back-stack tag that dismiss later uses to pop this entry together with anything added above it.
 * onCreate turns off day-night wrapping before the base class creates the view. Enter and exit
 * transitions are 400 ms fades, and subclasses are notified through onDismissStart when the exit
 * animation is created.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirevik.android.app.R;

public abstract class TDFullScreenFragmentDialog extends TDFragmentDialog {

    /**
     * Set in showInActivity from the uptime clock; for example, an uptime of 52000 ms gives
     * "52000". dismiss pops the back-stack entry with this name.
     */
    public String backStackTag = "";
    public static final long ANIMATION_DURATION = 400L;

    @Override
    public void showInActivity(Context context) {
        backStackTag = String.valueOf(SystemClock.uptimeMillis());
        // The cast requires a FragmentActivity and throws otherwise; unlike the base class, the
        // context is not validated first.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets the show go through after state is saved, at the cost of
        // the transaction being lost if the activity is restored.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .add(android.R.id.content, this)
                .setReorderingAllowed(true)
                .addToBackStack(backStackTag)
                .commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        try {
            Activity activity = getActivity();
            // Nothing is removed while the activity is finishing or destroyed, because the whole
            // fragment manager goes away with it.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            // A back-stack pop needs an added fragment and unsaved state, so these cases fall back
            // to dismissAllowingStateLoss.
            if (!isAdded() || isStateSaved()) {
                dismissAllowingStateLoss();
                return;
            }
            FragmentManager manager = getParentFragmentManager();
            if (manager == null || manager.isStateSaved()) {
                dismissAllowingStateLoss();
                return;
            }
            try {
                // The inclusive pop removes this fragment's entry and every entry above it;
                // super.dismiss then runs the base dismiss handling.
                manager.popBackStack(backStackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                super.dismiss();
            } catch (IllegalStateException e) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ignored) {
                }
            }

        } catch (Exception e) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate, so that onCreateView, which runs later, skips the
        // dialog_root_view wrapper.
        setSupportDayNight(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_fade_in);
            // The duration is forced to 400 ms whatever the animation resource sets.
            inAnim.setDuration(ANIMATION_DURATION);
            return inAnim;
        }

        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_fade_out);
        outAnim.setDuration(ANIMATION_DURATION);
        // Called for any exit transition, including a back-stack pop, when the animation is
        // created and before it plays.
        onDismissStart();
        return outAnim;
    }

    //接收离开动画开始的回调
    public abstract void onDismissStart();


}
