/*
 * Screen contract that renders user data and payslip data for a given month, and can reveal a
 * payslip button.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.FocusUserDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;

public interface FocusView extends View {
    void showFocusUserData(FocusUserDataEntity focusUserDataEntity);

    void showPayslipData(PaySlipDataEntity paySlipData, String month);

    void showPayslipBtn();
}
