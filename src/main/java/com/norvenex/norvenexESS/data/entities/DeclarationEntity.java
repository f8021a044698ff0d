package com.norvenex.norvenexESS.data.entities;

/**
 * The declaration entry of a vehicle claim: dispName labels it and value is the text to sign.
 */
public class DeclarationEntity extends Entity {

    public String id;
    public String dispName;
    public String value;
}
