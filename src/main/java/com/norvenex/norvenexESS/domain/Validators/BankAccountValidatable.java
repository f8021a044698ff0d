/*
 * Wraps a bank validator so a field can be checked against a BankNameIFSCEntity; without a prior
 * setValidator call, validate does nothing.
 */
package com.norvenex.norvenexESS.domain.Validators;

import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;

public class BankAccountValidatable extends Validatable {

    BankAccountValidator accountValidator;

    @Override
    public void setValidator(InputValidator validator) {
        super.setValidator(validator);
        // Passing a validator that isn't a BankAccountValidator throws ClassCastException here.
        accountValidator = (BankAccountValidator) validator;
    }

    public void validate(BankNameIFSCEntity bankEntity, String s) throws Exception {
        if (this.accountValidator != null)
            this.accountValidator.validate(bankEntity, s);
    }
}
