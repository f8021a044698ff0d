package com.norvenex.norvenexESS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting used by the screens, mappers and request bodies. Dates exchanged
 * with the server are "dd/MM/yyyy" text; display formats follow the method names (for example
 * formatDateMMMYYYY gives "Mar 2024"). All formats use the device's default time zone and locale.
 */
public class DateUtils {

    private static final String DD_MM_YYYY = "dd/MM/yyyy";

    /**
     * Number of days back from the initial (today's) date for which a COA / OT request can still
     * be raised, see dateDifferenceDays.
     */
    public static final int REQUEST_DAYS_LIMIT = 30;

    private DateUtils() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static Date parse(String pattern, String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * "dd/MM/yyyy" text to milliseconds at local midnight. Text that is not such a date throws
     * IllegalArgumentException.
     */
    public static long parseDDMMYYYYToMillis(String date) {
        try {
            return parse(DD_MM_YYYY, date).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("Not a dd/MM/yyyy date: " + date, e);
        }
    }

    /**
     * Milliseconds to "dd/MM/yyyy" text.
     */
    public static String parseMillisToDDMMYYYY(long millis) {
        return format(DD_MM_YYYY, millis);
    }

    /**
     * "MM-yyyy" text, e.g. "03-2024", to the milliseconds of the 1st of that month.
     */
    public static long parseMMYYYYToMillis(String monthYear) throws ParseException {
        return parse("MM-yyyy", monthYear).getTime();
    }

    /**
     * "dd/MM/yyyy" text to milliseconds; empty or unparseable text gives 0.
     */
    public static long stringToDateConversion(String date) {
        try {
            return parse(DD_MM_YYYY, date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "dd/MM/yyyy" text, e.g. "05/03/2024", to "05 Mar 2024".
     */
    public static String formatDDMMMYYYY(String date) throws ParseException {
        return format("dd MMM yyyy", parse(DD_MM_YYYY, date).getTime());
    }

    /** "05 Mar 2024". */
    public static String formatDateDDMMMYYYY(long millis) {
        return format("dd MMM yyyy", millis);
    }

    /** "Mar 2024". */
    public static String formatDateMMMYYYY(long millis) {
        return format("MMM yyyy", millis);
    }

    /** "March 2024". */
    public static String formatDateMMMMYYYY(long millis) {
        return format("MMMM yyyy", millis);
    }

    /** "March 05, 2024". */
    public static String formatDateMMMMDDYYYY(long millis) {
        return format("MMMM dd, yyyy", millis);
    }

    /** "Tue, March 05, 2024". */
    public static String formatDateDDDMMMMDDYYYY(long millis) {
        return format("EEE, MMMM dd, yyyy", millis);
    }

    /** Day of month, "05". */
    public static String formatDateDD(long millis) {
        return format("dd", millis);
    }

    /**
     * A time sent as "HHmm" digits, e.g. "0930", in 24-hour "HH:mm" form ("09:30"). Text that is
     * not such a time is returned unchanged.
     */
    public static String get24TimeFormat(String time) {
        try {
            return format("HH:mm", parse("HHmm", time).getTime());
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * First day of the month that contains millis, as "dd/MM/yyyy".
     */
    public static String getMonthStartDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return parseMillisToDDMMYYYY(calendar.getTimeInMillis());
    }

    /**
     * Last day of the month that contains millis, as "dd/MM/yyyy".
     */
    public static String getMonthEndDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return parseMillisToDDMMYYYY(calendar.getTimeInMillis());
    }

    /**
     * First day of month (1-12) of year, as "dd/MM/yyyy".
     */
    public static String getMonthStartDate(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return getMonthStartDate(calendar.getTimeInMillis());
    }

    /**
     * Last day of month (1-12) of year, as "dd/MM/yyyy".
     */
    public static String getMonthEndDate(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return getMonthEndDate(calendar.getTimeInMillis());
    }

    /**
     * millis moved to day dayOfMonth of the same month, keeping the time of day.
     */
    public static long getTimeInMillis(int dayOfMonth, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    /**
     * Label of day dayOfMonth in the month of millis: the bold day number and the short day name,
     * e.g. "<&#98;>05</&#98;> Tue". The bold tag is written as the character reference &#98;
     * because a bare b is not allowed in a date pattern; callers turn it back into "b" before
     * Html.fromHtml.
     */
    public static String getDayDateFor(int dayOfMonth, long millis) {
        return format("<&#98;>dd</&#98;> EEE", getTimeInMillis(dayOfMonth, millis));
    }

    /**
     * True when the "dd/MM/yyyy" date first is strictly after second (an end date after its
     * start). Unparseable dates give false.
     */
    public static boolean compareDatesForLeave(String first, String second) {
        try {
            return parse(DD_MM_YYYY, first).after(parse(DD_MM_YYYY, second));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the "dd/MM/yyyy" date first is on or after second, so two such checks test that a
     * date lies within a range, ends included. Unparseable dates give false.
     */
    public static boolean compareDatesForTravel(String first, String second) {
        try {
            return !parse(DD_MM_YYYY, first).before(parse(DD_MM_YYYY, second));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when today lies between the "dd/MM/yyyy" dates from and to, both days included.
     * Unparseable dates give false.
     */
    public static boolean compareDatesWithCurrent(String from, String to) {
        try {
            long now = System.currentTimeMillis();
            Calendar end = Calendar.getInstance();
            end.setTime(parse(DD_MM_YYYY, to));
            end.add(Calendar.DAY_OF_MONTH, 1);
            return parse(DD_MM_YYYY, from).getTime() <= now && now < end.getTimeInMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * initialDate is "day/month/year" with the month as a 0-based index (as the attendance
     * entities hold it); workDate is "dd/MM/yyyy", optionally followed by the day name. True when
     * the work date is not after the initial date and at most REQUEST_DAYS_LIMIT days before it.
     * Unparseable dates give false.
     */
    public static boolean dateDifferenceDays(String initialDate, String workDate) {
        try {
            String[] parts = initialDate.split("/");
            Calendar initial = Calendar.getInstance();
            initial.clear();
            initial.set(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[0].trim()));

            Calendar work = Calendar.getInstance();
            work.setTime(parse(DD_MM_YYYY, workDate.trim().substring(0, DD_MM_YYYY.length())));

            // Whole days between the two local midnights; rounding absorbs a daylight-saving hour.
            long days = Math.round((initial.getTimeInMillis() - work.getTimeInMillis())
                    / (24d * 60 * 60 * 1000));
            return days >= 0 && days <= REQUEST_DAYS_LIMIT;
        } catch (Exception e) {
            return false;
        }
    }
}
