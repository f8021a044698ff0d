/*
 * Checks a bank account number against the character count stored in a BankNameIFSCEntity,
 * throwing an Exception with a localized message on failure; IFSCValidator and MICRValidator reuse
 * its canBeEmpty flag.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;

public class BankAccountValidator implements InputValidator {

    protected boolean canBeEmpty;
    private final Context context;

    /**
     * Does nothing; account checks need the entity form below.
     */
    @Override
    public void validate(String s) {
    }

    BankAccountValidator(boolean canBeEmpty, Context context) {
        this.canBeEmpty = canBeEmpty;
        this.context = context;
    }

    public void validate(BankNameIFSCEntity bankEntity, String s) throws Exception {
        String message;
        if (canBeEmpty || (s != null && !s.isEmpty())) {
            // Example: bankAccNoLength "12" and an 11-character s throws. A non-numeric length
            // makes parseInt throw NumberFormatException.
            if (!(s.isEmpty()) && s.length() != Integer.parseInt(bankEntity.bankAccNoLength)) {
                message = context.getString(R.string.personal_account_number_validator);
                throw new Exception(message);
            }
            return;
        }
        message = context.getString(R.string.personal_account_number_validator);
        throw new Exception(message);
    }
}
