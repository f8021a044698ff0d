package com.norvenex.norvenexESS.data.entities;

/**
 * Result of a personal-info update. updateInfoStatus is the response's "status" value.
 */
public class UpdateInfoEntity extends Entity {

    public String updateInfoStatus;
}
