package com.norvenex.norvenexESS.data.entities;

/**
 * Result of a COA or OT request. data holds the reference number, or the server's text containing
 * "Error"; error and description are set when the request was refused.
 */
public class SubmitCOAEntity extends Entity {

    public String error;
    public String description;
    public String data;
}
