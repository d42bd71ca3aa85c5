/*
 * Context wrapper for a Toast whose getApplicationContext returns a wrapper that answers
 * WINDOW_SERVICE with a SafeWindowManager. That manager's addView calls the real WindowManager
 * inside a try block. On BadTokenException it logs the error and notifies the optional
 * BadTokenListener with the toast given at construction. Any other Throwable is only logged. The
 * other overridden methods pass straight through. The inner classes are non-static so they can
 * read the outer toast and listener fields.
 */
package app.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import logging.Logger;

/**
 * 处理Toast闪退问题
 */
public class BadTokenSafeToastContext extends ContextWrapper {

    public Toast toast;
    /**
     * Read when addView fails, so a listener set after construction still takes effect.
     */
    public BadTokenListener badTokenListener;

    public BadTokenSafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    public void setBadTokenListener(BadTokenListener badTokenListener) {
        this.badTokenListener = badTokenListener;
    }

    @Override
    public Context getApplicationContext() {
        // A new wrapper around the base application context is built on each call.
        return new WindowServiceContextWrapper(getBaseContext().getApplicationContext());
    }

    public interface BadTokenListener {
        /**
         * Called when WindowManager's addView(view, params) throws BadTokenException.
         *
         * @param toast the invoking toast.
         */
        void onBadToken(Toast toast);
    }

    public final class WindowServiceContextWrapper extends ContextWrapper {

        public WindowServiceContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only WINDOW_SERVICE is intercepted, with a fresh SafeWindowManager each time; other
            // names use the normal lookup.
            return Context.WINDOW_SERVICE.equals(name) ?
                    new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name)) :
                    super.getSystemService(name);
        }
    }

    public final class SafeWindowManager implements WindowManager {
        public final WindowManager windowManager;

        public SafeWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            try {
                // Logged on every addView, not just on failure.
                Logger.w("WindowManager's addView(view, params) has been hooked.");
                windowManager.addView(view, layoutParams);
            } catch (BadTokenException exception) {
                Logger.w(exception.getMessage());
                // With no listener set, the failure is only logged and addView returns normally.
                if (null != badTokenListener) {
                    badTokenListener.onBadToken(toast);
                }
            } catch (Throwable e) {
                // Other failures are swallowed as well, but the listener is not called.
                Logger.w(e.getMessage());
            }
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void removeView(View view) {
            windowManager.removeView(view);
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            windowManager.updateViewLayout(view, layoutParams);
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return windowManager.getCurrentImeTouchRegion();
        }

    }
}
