/*
 * Checks a MICR code for exactly nine characters, throwing an Exception with a localized message
 * on failure; the bank entity is accepted but not read.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;

public class MICRValidator extends BankAccountValidator {

    private final Context context;

    MICRValidator(boolean canBeEmpty, Context context) {
        super(canBeEmpty, context);
        this.context = context;
    }

    @Override
    public void validate(BankNameIFSCEntity bankEntity, String s) throws Exception {
        String message;
        final String micrNoLength = "9";
        if (canBeEmpty || (s != null && !s.isEmpty())) {

            // Example: "12345678" has eight characters and throws. Characters aren't checked, so
            // any nine pass, and empty input passes when canBeEmpty is true.
            if (!(s.isEmpty()) && s.length() != Integer.parseInt(micrNoLength)) {
                message = context.getString(R.string.personal_micr_validator);
                throw new Exception(message);
            }
            return;
        }
        message = context.getString(R.string.personal_micr_validator);
        throw new Exception(message);
    }
}
