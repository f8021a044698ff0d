/*
 * Looks up a validator by field key from InputValidatorFactory and checks which values it accepts
 * and which message it refuses with.
 */
package com.norvenex.norvenexESS.domain.Validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norvenex.norvenexESS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The personal-info screen checks each field through the validator the factory gives for its key.
 */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the value passes and the exception's message otherwise, so each assertion
     * compares against a string resource.
     */
    private String refusal(String key, String value) {
        try {
            InputValidatorFactory.getInputValidator(key, context).validate(value);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * PAN must be five letters, four digits, one letter: a digit in the fifth place fails, and,
     * unlike email, so does an empty value.
     */
    @Test
    public void panMustBeFiveLettersFourDigitsOneLetter() {
        assertEquals(null, refusal(InputValidatorFactory.PAN_NO, "ABCDE1234F"));
        assertEquals(context.getString(R.string.personal_pan_validator), refusal(InputValidatorFactory.PAN_NO, "ABCD12345F"));
        assertEquals(context.getString(R.string.personal_pan_validator), refusal(InputValidatorFactory.PAN_NO, ""));
    }

    @Test
    public void emailMayBeEmptyButNotMalformed() {
        assertEquals(null, refusal(InputValidatorFactory.EMAIL_ID, ""));
        assertEquals(null, refusal(InputValidatorFactory.EMAIL_ID, "arjun.mehta@norvenex.example"));
        assertEquals(context.getString(R.string.personal_email_validator), refusal(InputValidatorFactory.EMAIL_ID, "arjun.mehta@"));
    }

    @Test
    public void unknownKeyHasNoValidator() {
        // For a key it does not know, the factory answers null, not a validator that accepts
        // everything.
        if (InputValidatorFactory.getInputValidator("nickname", context) != null) {
            fail("an unknown field key must not be validated");
        }
    }
}
