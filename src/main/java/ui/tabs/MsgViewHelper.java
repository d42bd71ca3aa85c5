/*
 * Sizes and labels badge views from the tab-layout library. Both methods do nothing for a null
 * view. Both cast the view's layout params to RelativeLayout.LayoutParams, so the badge must sit
 * in a RelativeLayout. setSize makes the badge a square of the given pixels. setMsgNumber makes it
 * visible and picks one of three shapes from the count, converting dp to pixels with the screen
 * density and truncating.
 */
package ui.tabs;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class MsgViewHelper {
    public static void setSize(MsgView rtv, int px) {
        if (rtv == null) {
            return;
        }

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rtv.getLayoutParams();
        rlParams.width = px;
        rlParams.height = px;
        rtv.setLayoutParams(rlParams);
    }

    public static void setMsgNumber(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // At density 2, a count of 0 or below gives a 10 × 10 px dot with no text or stroke.
        if (num <= 0) {//圆点,设置默认宽高
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            // Every positive count is 18 dp tall; at density 2, a count of 7 gives a 36 × 36 px
            // circle.
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {//圆
                // Padding set for a two-digit count is not reset here, so a view that showed 42
                // keeps its side padding when later set to 7.
                lp.width = (int) (18 * dm.density);
                msgView.setText(num + "");
            } else if (num > 9 && num < 100) {//圆角矩形,设置默认padding
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(num + "");
            } else {//数字超过两位数,显示99+
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }
}
