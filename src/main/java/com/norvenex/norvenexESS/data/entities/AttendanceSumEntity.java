package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * The employee's regularization requests. attenSumEmpDetails stays null when the server sent no
 * list, which the summary screen reports as "No data available".
 */
public class AttendanceSumEntity extends Entity {

    public ArrayList<AttenSumEmpDetEntity> attenSumEmpDetails;
}
