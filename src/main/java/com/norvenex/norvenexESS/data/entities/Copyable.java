package com.norvenex.norvenexESS.data.entities;

/**
 * An entity that can hand out a copy of itself, so Utils.copyList can fill lists that are edited
 * without touching the originals.
 */
public interface Copyable {

    Object copy() throws Exception;
}
