/*
 * Screen contract for a remarks field that can be read and cleared.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface RegularizationRemarksView extends View{
    String getRemarks();
    void clearRemarks();
}
