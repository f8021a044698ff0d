package com.norvenex.norvenexESS.data.entities;

/**
 * One row of the date-and-time attendance list: day type, shift and time in/out.
 */
public class DateAndTimeEntity extends Entity {

    public String dayType;
    public String shift;
    public String timeInOut;
}
