/*
 * Checks DateUtils' string rules against fixed inputs: month start and end strings in
 * day/month/year form, the inclusive and exclusive end rules of the travel and leave comparisons,
 * and two display formats. Each test calls the static helpers directly and needs no server or
 * login.
 */
package com.norvenex.norvenexESS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date rules the attendance, leave and claim screens send and show (in the device's English
 * locale, which Robolectric sets).
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void monthBoundsThatTheMonthRequestsSend() {
        // A leap-year February ends on its 29th and a common one on its 28th; the millis overload
        // takes any day inside the month and still gives that month's last day.
        assertEquals("01/02/2024", DateUtils.getMonthStartDate(2, 2024));
        assertEquals("29/02/2024", DateUtils.getMonthEndDate(2, 2024));
        assertEquals("28/02/2023", DateUtils.getMonthEndDate(2, 2023));
        assertEquals("31/12/2024", DateUtils.getMonthEndDate(DateUtils.parseDDMMYYYYToMillis("15/12/2024")));
    }

    @Test
    public void travelDatesCountRangeEndsAsInside() {
        // Equal dates count as inside for travel but not for leave, and an empty first date gives
        // false rather than an exception.
        assertTrue(DateUtils.compareDatesForTravel("10/03/2024", "10/03/2024"));
        assertFalse(DateUtils.compareDatesForTravel("09/03/2024", "10/03/2024"));
        assertFalse(DateUtils.compareDatesForLeave("10/03/2024", "10/03/2024"));
        assertFalse(DateUtils.compareDatesForTravel("", "10/03/2024"));
    }

    @Test
    public void shownFormats() throws Exception {
        assertEquals("05 Mar 2024", DateUtils.formatDDMMMYYYY("05/03/2024"));
        assertEquals("09:30", DateUtils.get24TimeFormat("0930"));
    }
}
