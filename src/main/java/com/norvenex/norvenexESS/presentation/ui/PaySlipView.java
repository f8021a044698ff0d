/*
 * Payslip screen contract: shows months, one month's data and the year list, saves the payslip,
 * and asks for storage permission.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;

import java.util.List;

public interface PaySlipView extends View {
    void showMonths(List<PaySlipMonthEntity> paySlipMonths);

    void showMonthsData(PaySlipDataEntity paySlipDataEntity);

    void showYear(PaySlipYearListEntity paySlipYearListEntity);
    void savePayslip();
    /**
     * The code identifies this request when the permission result arrives.
     */
    void requestStoragePermission(int requestCode);


}
