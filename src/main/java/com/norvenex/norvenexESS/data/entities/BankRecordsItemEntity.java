package com.norvenex.norvenexESS.data.entities;

/**
 * A bank section row with its value. updateId is the field key (salBankCode, salIFSCCode,
 * salBankAcNo, micrCode, salAcRemAcFlg, remBankCode, ...); valueEditable is the server's editable
 * flag for it.
 */
public class BankRecordsItemEntity extends BankRecordsHeaderEntity {

    public String value;
    public String updateId;
    public String valueEditable;

    /**
     * Checks the current value against the given bank's lengths with this row's bank validator;
     * rows without one accept anything.
     */
    public void validate(BankNameIFSCEntity bankEntity) throws Exception {
        validate(bankEntity, value);
    }
}
