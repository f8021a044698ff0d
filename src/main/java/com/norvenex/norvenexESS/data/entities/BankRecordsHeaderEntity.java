package com.norvenex.norvenexESS.data.entities;

import com.norvenex.norvenexESS.domain.Validators.BankAccountValidatable;

/**
 * A row of the bank section, known by its display name; BankRecordsItemEntity adds the value and
 * keys. It carries the bank validator so the rows can be checked against the chosen bank.
 */
public class BankRecordsHeaderEntity extends BankAccountValidatable {

    public String dispName;
}
