/*
 * Checks input against fixed patterns after trimming it, and builds text with one coloured,
 * clickable span that has no underline. A null string fails every check, and isEmpty treats null
 * and blank strings alike.
 */
package com.android.commonbase.Utils.Utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Pattern;

/**
 * 字符串校验工具：邮箱、手机号、账号、订单号。
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * An optional leading plus and then 6 to 15 digits; spaces or dashes inside the number, as in
     * "+12 345", make it fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");
    // Marketplace order number, e.g. 123-1234567-1234567.
    private static final Pattern ORDER_NO = Pattern.compile("^[0-9]{3}-[0-9]{7}-[0-9]{7}$");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isValidEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isValidPhone(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    /**
     * An account is an e-mail address or a phone number.
     */
    public static boolean isValidAccount(String str) {
        // Both checks trim the input, so surrounding spaces do not make an account invalid.
        return isValidEmail(str) || isValidPhone(str);
    }

    public static boolean isValidContact(String str) {
        return isValidAccount(str);
    }

    public static boolean isValidOrderNo(String str) {
        return str != null && ORDER_NO.matcher(str.trim()).matches();
    }

    /**
     * The first occurrence of target in text gets the color and the click; text without it is
     * returned plain.
     */
    public static SpannableStringBuilder buildClickableSpan(String text, String target, final int color, final View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexOf throws NullPointerException for a null target. An empty target gives 0, which
        // makes a zero-length span at the start.
        int start = text.indexOf(target);
        if (start >= 0) {
            // Clicks reach the listener only if the TextView showing the text has a movement
            // method such as LinkMovementMethod.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // Setting the colour and turning off the underline here replaces the default
                    // link look.
                    ds.setUnderlineText(false);
                }
            }, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
