package com.norvenex.norvenexESS.data.entities;

import com.norvenex.norvenexESS.domain.Validators.Validatable;

/**
 * One personal-info row. updateId is the key sent back when the row is updated and picks its
 * validator; valueEditable "N" means the row cannot be edited.
 */
public class PersonalInfoRecordsEntity extends Validatable {

    public String dispName;
    public String value;
    public String updateId;
    public String valueEditable;

    /**
     * Checks the current value with the validator set for this row; no validator accepts anything.
     */
    public void validate() throws Exception {
        validate(value);
    }
}
