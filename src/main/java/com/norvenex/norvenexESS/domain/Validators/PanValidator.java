package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

import com.norvenex.norvenexESS.R;

import java.util.regex.Pattern;

public class PanValidator implements InputValidator {

    /**
     * Five letters, four digits, one letter, for example ABCDE1234F, 10 characters.
     */
    private static String PATTERN = "[A-Za-z]{5}\\d{4}[A-Za-z]{1}";
    private final int length;
    private final boolean canBeEmpty;
    private final Context context;
    private Pattern pattern;

    public PanValidator(int length, boolean canBeEmpty, Context context) {
        this.length = length;
        this.canBeEmpty = canBeEmpty;
        pattern = Pattern.compile(PATTERN);
        this.context = context;
    }


    @Override
    public void validate(String s) throws Exception {
        //if string can't be empty and string is null or empty
        if (!canBeEmpty && (s == null || s.isEmpty())) {
            String message = context.getString(R.string.personal_pan_validator);
            throw new Exception(message);
        }
        // Length and pattern are checked only on non-empty input; empty input was handled above
        // according to canBeEmpty.
        if (!s.isEmpty() && (s.length() != length || !pattern.matcher(s).matches())) {
            String message = context.getString(R.string.personal_pan_validator);
            throw new Exception(message);
        }
    }
}
