package com.norvenex.norvenexESS.data.entities;

/**
 * Base of every server response. EntityMapper fills the status fields that ResponseSubscriber and
 * AuthenticationHandler read; they start empty so an unfilled entity counts as success.
 */
public class Entity {

    public String Status = "";
    public String dispMessage = "";
    public String HeaderMessage = "";
    public String AuthenticationStatus = "";
}
