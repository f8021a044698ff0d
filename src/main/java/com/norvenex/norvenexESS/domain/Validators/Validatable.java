/*
 * Holds one optional InputValidator and forwards values to it; with none set, validate accepts
 * anything.
 */
package com.norvenex.norvenexESS.domain.Validators;

public class Validatable {
    protected InputValidator validator;
    public Validatable() {
    }
    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }
    public void validate(String value) throws Exception {
        if (validator != null)
            validator.validate(value);
    }
}
