/*
 * Decides whether a view holds sensitive input. Only a TextView can qualify, and it does so when
 * any of six checks passes, tried in the listed order until one matches. Most checks compare the
 * input type or look at the transformation method. The card-number and e-mail checks also read the
 * text through ViewTextUtils.getText. The static isSensitiveView reaches those checks through the
 * singleton INSTANCE.
 */
package app.inputcheck;

import androidx.annotation.Keep;
import org.jetbrains.annotations.Nullable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.crash.ClassMarker;

import java.util.regex.Matcher;

import kotlin.text.CharsKt;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

@ClassMarker
public final class SensitiveInputDetector {

    @NotNull
    public static final SensitiveInputDetector INSTANCE = new SensitiveInputDetector();

    private SensitiveInputDetector() {
    }

    @Keep
    public static boolean isSensitiveView(@Nullable View view) {
        return view instanceof TextView &&
                (
                        INSTANCE.isPasswordInput((TextView) view) ||
                        INSTANCE.isCreditCardNumber((TextView) view) ||
                        INSTANCE.isVisiblePasswordInput((TextView) view) ||
                        INSTANCE.isWebPasswordInput((TextView) view) ||
                        INSTANCE.isPhoneInput((TextView) view) ||
                        INSTANCE.isEmailInput((TextView) view)
                );
    }

    public boolean isCreditCardNumber(TextView view) {
        // Whitespace is removed before counting, so a number typed in groups of four is checked as
        // one run of digits.
        String cardNumber = new Regex("\\s").replace(ViewTextUtils.getText(view), "");

        int length = cardNumber.length();
        // After stripping, only 12 to 19 characters are considered; any other length is never a
        // card number.
        if (length < 12 || length > 19) {
            return false;
        }

        // Luhn checksum over the digits, right to left.
        int total = 0;
        // When skipDouble is true the digit is doubled. It starts false, so the rightmost digit is
        // added as is and every second digit to its left is doubled.
        boolean skipDouble = false;

        for (int i = length - 1; i >= 0; i--) {
            char c = cardNumber.charAt(i);
            // Only whitespace was removed, so any other character, such as a dash, rejects the
            // whole text.
            if (!Character.isDigit(c)) {
                return false;
            }

            int digit = CharsKt.digitToInt(c);

            if (skipDouble) {
                digit *= 2;
                if (digit > 9) {
                    // A doubled digit is 10 to 18 here, and (digit % 10) + 1 equals the sum of its
                    // two digits; for example 7 doubles to 14, giving 4 + 1 = 5.
                    digit = (digit % 10) + 1;
                }
            }

            total += digit;
            skipDouble = !skipDouble;
        }

        return total % 10 == 0;
    }

    public boolean isEmailInput(TextView view) {
        if (view.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            return true;
        }

        CharSequence text = ViewTextUtils.getText(view);
        if (text == null || text.length() == 0) {
            return false;
        }

        // matches() requires the whole text to be an address, so an address inside longer text is
        // not detected.
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(text);
        return matcher.matches();
    }

    public boolean isPasswordInput(TextView view) {
        if (view.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            return true;
        }

        // Also catches fields masked by a password transformation, whatever their input type.
        return view.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    public boolean isVisiblePasswordInput(TextView view) {
        return view.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    public boolean isPhoneInput(TextView view) {
        return view.getInputType() == InputType.TYPE_CLASS_PHONE;
    }

    public boolean isWebPasswordInput(TextView view) {
        return view.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
    }
}
