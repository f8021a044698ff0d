/*
 * Marker contract adding nothing beyond the shared View methods.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface CalendarView extends View {

}
