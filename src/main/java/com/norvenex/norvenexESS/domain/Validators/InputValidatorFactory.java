/*
 * Maps a field key to a configured validator, so fixed lengths and whether empty input is allowed
 * are decided here, not by callers. Unknown keys return null, which Validatable and
 * BankAccountValidatable treat as no check.
 */
package com.norvenex.norvenexESS.domain.Validators;

import android.content.Context;

public class InputValidatorFactory {

    /**
     * These are the keys passed as type to getInputValidator; each must stay unique, or a
     * duplicate case label would fail to compile.
     */
    public static final String PAN_NO = "panNo";
    public static final String UAN_NO = "uanNo";
    public static final String MOBILE_NO = "mobileNo";
    public static final String SAL_BANK_ACC_NO = "salBankAcNo";
    public static final String SAL_IFSC_CODE = "salIFSCCode";
    public static final String REM_IFSC_CODE = "remIFSCCode";
    public static final String MICR_CODE = "micrCode";
    public static final String REM_MACR_CODE = "remmicrCode";
    public static final String REM_BANK_ACC_NO = "remBankAcNo";
    public static final String EMAIL_ID = "emailId";

    public static InputValidator getInputValidator(String type, Context context) {
        // A null type throws NullPointerException, as any switch on a String does.
        switch (type) {
            case PAN_NO:
                return new PanValidator(10, false, context);
            case UAN_NO:
                return new UanValidator(12, false, context);
            case MOBILE_NO:
                return new MobileNumberValidator(10, true, context);
            case SAL_IFSC_CODE:
                return new IFSCValidator(false, context);
            case REM_IFSC_CODE:
                return new IFSCValidator(false, context);
            case REM_MACR_CODE:
                return new MICRValidator(true, context);
            case MICR_CODE:
                return new MICRValidator(true, context);
            // The IFSC, MICR and bank account validators returned here need BankAccountValidatable
            // and a bank entity; through plain validate(String) they check nothing.
            case SAL_BANK_ACC_NO:
                return new BankAccountValidator(false, context);
            case REM_BANK_ACC_NO:
                return new BankAccountValidator(false, context);
            case EMAIL_ID:
                return new EmailValidator(true, context);
        }
        return null;
    }
}
