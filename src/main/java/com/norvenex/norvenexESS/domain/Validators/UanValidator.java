/*
 * Checks a UAN field for presence and an exact character count, throwing an Exception with a
 * localized message on failure; the characters themselves aren't checked.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

import com.norvenex.norvenexESS.R;

public class UanValidator implements InputValidator {

    private final int length;
    private final boolean canBeEmpty;
    private final Context context;

    public UanValidator(int length, boolean canBeEmpty, Context context) {
        this.length = length;
        this.canBeEmpty = canBeEmpty;
        this.context = context;
    }


    @Override
    public void validate(String s) throws Exception {
        if (!canBeEmpty && (s == null || s.isEmpty())) {
            String message = context.getString(R.string.personal_uan_validator);
            throw new Exception(message);
        }
        // Example with length 12: an 11-character value throws, and empty input passes only when
        // canBeEmpty is true.
        if (!s.isEmpty() && s.length() != length) {
            String message = context.getString(R.string.personal_uan_validator);
            throw new Exception(message);
        }
    }
}
