package com.norvenex.norvenexESS.domain.Validators;

/**
 * Checks one input value; throws an Exception whose message is shown to the user when it is
 * invalid.
 */
public interface InputValidator {

    void validate(String s) throws Exception;
}
