package com.norvenex.norvenexESS.data.entities;

import java.util.List;

/**
 * Result of a regularization request: one message per date the server refused.
 */
public class SubmitRegularizationEntity extends Entity {

    public List<String> attendanceDatesErrors;
}
