/*
 * Checks an email field with Android's Patterns.EMAIL_ADDRESS, optionally accepting an empty
 * value; both failures throw an Exception carrying the same localized message.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;
import android.util.Patterns;

import com.norvenex.norvenexESS.R;

public class EmailValidator implements InputValidator {

    private final boolean canBeEmpty;
    private final Context context;

    public EmailValidator(boolean canBeEmpty, Context context) {
        this.canBeEmpty = canBeEmpty;
        this.context = context;
    }

    private boolean isValidEmailId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void validate(String s) throws Exception {
        if (!canBeEmpty && (s == null || s.isEmpty())) {
            String message = context.getString(R.string.personal_email_validator);
            throw new Exception(message);
        }
        // Empty input reaches here only when canBeEmpty is true, and it passes. Non-empty input
        // must match the whole pattern, since matches() anchors both ends.
        if (!s.isEmpty() && !isValidEmailId(s)) {
            String message = context.getString(R.string.personal_email_validator);
            throw new Exception(message);
        }
    }
}
