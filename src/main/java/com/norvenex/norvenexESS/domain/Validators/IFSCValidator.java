/*
 * Checks a bank IFSC code against a length taken from BankNameIFSCEntity and a
 * letters-then-alphanumeric pattern, throwing an Exception with a localized message on failure.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;

import java.util.regex.Pattern;

public class IFSCValidator extends BankAccountValidator {

    /**
     * Four letters followed by one or more letters or digits. The exact length comes from the bank entity.
     */
    private static String PATTERN = "[A-Za-z]{4}[A-Za-z0-9]+";
    private final Pattern pattern;
    /**
     * Kept here because the parent's context field is private.
     */
    private final Context context;

    IFSCValidator(boolean canBeEmpty, Context context) {
        super(canBeEmpty, context);
        this.context = context;
        pattern = Pattern.compile(PATTERN);
    }

    @Override
    public void validate(BankNameIFSCEntity bankEntity, String s) throws Exception {
        if ((canBeEmpty || s != null) && !s.isEmpty()) {

            // Example with ifscCodeLength "11": "ABCD0123456" passes, "ABC10123456" fails the
            // pattern, and "ABCD012345" fails the length.
            if (s.length() != Integer.parseInt(bankEntity.ifscCodeLength) || !pattern.matcher(s).matches()) {
                String message = context.getString(R.string.personal_ifsc_validator);
                throw new Exception(message);
            }
            return;
        }
        // An empty string always lands here, whatever canBeEmpty says.
        String message = context.getString(R.string.personal_ifsc_validator);
        throw new Exception(message);
    }
}
