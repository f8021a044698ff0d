/*
 * Screen contract for subordinate attendance: renders a list of submitted attendance entities and,
 * separately, a list return entity.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;

import java.util.List;

public interface SubordinateAttendenceView extends View {
    void showSubordinateAttendence(List<SubmitAttendanceEntity> subordinateAttendenceList);

    void showData(ListReturnEntity listReturnEntity);
}
