package com.norvenex.norvenexESS.data.entities;

/**
 * Result of a reset-password request. It carries only the common status fields; dispMessage is
 * the text shown to the user on success.
 */
public class ResetPasswordEntity extends Entity {
}
