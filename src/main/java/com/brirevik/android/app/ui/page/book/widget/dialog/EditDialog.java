/*
 * Fragment dialog with a title, a text field, a confirm button and a close icon, laid out at 80%
 * of the width in edit mode. Setters buffer their values in public fields and apply them only if
 * the views exist. onViewCreated binds the views and replays the title, hint, confirm text, input
 * type and length limit. A text watcher enables confirm only once the trimmed input reaches six
 * characters, and forwards every callback to an optional TextChangeListener. Confirm without a
 * listener falls back to a dismissing listener; close and dismissal hide the soft keyboard.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.util.KeyboardUtils;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jetbrains.annotations.NotNull;

public class EditDialog extends BaseMinWidthDialog {
    /**
     * Shown whenever the title is null or empty.
     */
    public static final String DEFAULT_TITLE = "温馨提示";

    public TextChangeListener textChangeListener;
    public DialogInterface.OnClickListener confirmListener;

    public TextView titleView;
    public TextView confirmButton;
    public EditText editText;
    public View closeIcon;

    public String title;
    public String hint;
    public String confirmText;
    public CharSequence tipText;
    public Boolean showTip = false;

    /**
     * The -1 sentinels mean "not set": setInputType and setMaxLength only act on values above
     * zero.
     */
    public int maxLength = -1;
    public int inputType = -1;
    public int gravity = -1;
    public int tipColor = -1;

    public EditDialog() {
        setEditMode(true);
        setAutoFitNavigationBar(false);
        setWidthRatio(0.8F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_layout_edit;
    }

    @Override
    public int getThemeRes() {
        return R.style.TDWidget_TDContentDialog;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        confirmButton = view.findViewById(R.id.button_confirm);
        editText = view.findViewById(R.id.edit);
        closeIcon = view.findViewById(R.id.icon_close);
        // Only non-null fields are replayed, so an unset title keeps the layout's text rather than
        // DEFAULT_TITLE.
        if (title != null) setTitleText(title);
        if (hint != null) setHint(hint);
        if (confirmText != null) setConfirmText(confirmText);
        setInputType(inputType);
        setMaxLength(maxLength);

        // A dialog built without a confirm listener still gets one, which dismisses it.
        setConfirmListener(confirmListener == null ? new BaseFragmentDialog.DismissDialogClickListener() : confirmListener);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. For example, "  abc12  " trims to five characters and
                // disables confirm, while "abc123" enables it. This overrides any earlier
                // setConfirmEnabled call as soon as the text changes.
                confirmButton.setEnabled(s.toString().trim().length() >= 6);
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s);
                }
            }
        });
        closeIcon.setOnClickListener(this::onCloseClick);
    }

    /**
     * 设置确认按钮是否可用
     */
    public void setConfirmEnabled(boolean isEnable) {
        if (confirmButton != null) {
            confirmButton.setEnabled(isEnable);
        }
    }

    public void setConfirmListener(final DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
        // A null listener is stored but leaves the button's current click handler in place.
        if (confirmButton != null && listener != null) {
            confirmButton.setOnClickListener((v) -> onConfirmClick(listener, v));
        }
    }

    @SensorsDataInstrumented
    public final void onConfirmClick(DialogInterface.OnClickListener listener, View view) {
        // The which argument is always 0 here, and the dialog stays open unless the listener
        // closes it.
        listener.onClick(getDialog(), 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        // The field keeps the caller's value, while the view shows DEFAULT_TITLE when that value
        // is empty.
        this.title = title;
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
        }
    }

    /**
     * 设置确认栏文案
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null) {
            // Empty or null confirm text hides the button entirely.
            confirmButton.setVisibility(TextUtils.isEmpty(confirmText) ? View.GONE : View.VISIBLE);
            confirmButton.setText(confirmText);
        }
    }

    /**
     * 设置输入框文案
     */
    public void setInputText(String inputText) {
        // Not buffered, so a call before the views exist is lost. After binding, it fires the
        // watcher and updates the confirm state.
        if (editText != null) {
            editText.setText(inputText);
        }
    }

    /**
     * 设置输入框hint
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /**
     * 设置输入框填写类型
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        // The value is given straight to EditText.setInputType; zero and negatives leave the
        // layout's type.
        if (editText != null && inputType > 0) {
            editText.setInputType(inputType);
        }
    }

    /**
     * 设置输入最大字数
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (editText != null && maxLength > 0) {
            // Replaces any filters already on the field with a single length cap. For example, 20
            // stops input at 20 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            }});
        }
    }

    /**
     * 设置输入框监听事件
     */
    public void setTextChangeListener(TextChangeListener mOnEditTextChangedListener) {
        // Only the reference is kept; the watcher added in onViewCreated reads it on every
        // callback, so it can be set at any time.
        this.textChangeListener = mOnEditTextChangedListener;
    }

    /**
     * 设置是否显示提示
     */
    public void setTipShown(Boolean isShow) {
        this.showTip = isShow;
    }

    /**
     * 设置提示文案
     */
    public void setTip(CharSequence tip) {
        this.tipText = tip;
    }

    /**
     * 设置提示文案颜色
     */
    public void setTipColor(@ColorRes int tipTextColor) {
        this.tipColor = tipTextColor;

    }

    /**
     * 设置提示文案对齐方式
     */
    public void setTipGravity(int tipGravity) {
        // Shares the gravity field; nothing shown in this class applies it to a view.
        this.gravity = tipGravity;
    }

    public String getInputText() {
        // Trimmed, and an empty string if the views were never created.
        return editText != null ? editText.getText().toString().trim() : "";
    }

    @SensorsDataInstrumented
    public final void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        // Hides the keyboard before the base class finishes dismissing, while editText is still
        // attached.
        KeyboardUtils.hideSoftInput(editText);
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();

    }

    /**
     * Mirrors the TextWatcher callbacks one-to-one, so callers see the same arguments the EditText
     * reports.
     */
    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
