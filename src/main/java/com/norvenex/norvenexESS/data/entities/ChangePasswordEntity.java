package com.norvenex.norvenexESS.data.entities;

/**
 * Result of a change-password request (normal or after reset). It carries only the common status
 * fields; dispMessage is the text shown to the user on success.
 */
public class ChangePasswordEntity extends Entity {
}
