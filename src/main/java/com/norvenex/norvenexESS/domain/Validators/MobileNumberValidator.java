/*
 * Checks a mobile number field for presence and a minimum length, using separate localized
 * messages for missing and for short input.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

import com.norvenex.norvenexESS.R;

public class MobileNumberValidator implements InputValidator {

    private final int length;
    private final boolean canBeEmpty;
    private final Context context;

    public MobileNumberValidator(int length, boolean canBeEmpty, Context context) {
        this.length = length;
        this.canBeEmpty = canBeEmpty;
        this.context = context;
    }

    @Override
    public void validate(String s) throws Exception {
        if (!canBeEmpty && (s == null || s.isEmpty())) {
            String message = context.getString(R.string.personal_enter_mobile_validator);
            throw new Exception(message);
        }
        // The length is a minimum, not an exact count: with length 10, nine characters throw while
        // eleven pass. Empty input reaches this line only when canBeEmpty is true, and it passes.
        if (!s.isEmpty() && s.length() < length) {
            String message = context.getString(R.string.personal_mobile_validator);
            throw new Exception(message);
        }
    }
}
