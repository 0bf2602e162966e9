package com.obdero.allavel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.Toast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import java.io.Serializable;
import java.util.Map;

/**
 * Metodi di utilità generale
 */
public class AppUtils {

    /**
     * Patterns for DateTimeFormatter; SQLite_DATE and DATE share the same pattern.
     */
    public enum DateFormat {
        DAY_MONTH_YEAR_TEXT("d MMM yyyy"),
        DAY_MONTH_YEAR("d.MM.yyyy"),
        TIME("HH:mm"),
        DATE("yyyy-MM-dd"),
        MONTH_DAY_YEAR_TEXT("MMM d, yyyy"),
        MONTH_DAY_YEAR("MM.d.yyyy"),
        ALL_DATE_TEXT("d MMM yyyy, HH:mm:ss"),
        SQLite_DATETIME("yyyy-MM-dd HH:mm:ss"),
        SQLite_DATE("yyyy-MM-dd");

        private final String pattern;

        DateFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /**
     * Traduce una stringa in un valore di colore
     * @param str stringa di riferimento di cui valutare il colore
     * @return colore esadecimale corrsipondente
     */
    public static int parseColorFromString(String str) {
        // djb2-style hash: hash*33 XOR char. Overflow wraps silently, which is fine because only
        // the low 24 bits are kept.
        int hash = 5381;
        for (int i = 0, len = str.length(); i < len; i++) {
            hash = ((hash << 5) + hash) ^ str.charAt(i);
        }
        // Keeps the low 24 bits as RGB, so the same string always maps to the same opaque color.
        hash = hash & 0xFFFFFF;
        // The 0xFFFFFF mask repeats the one above. %06X pads with zeros, so 0x00ABCD becomes
        // "#00ABCD", a valid six-digit color.
        String colorHex = "#" + String.format("%06X", (0xFFFFFF & hash));
        return Color.parseColor(colorHex);
    }

    public static CharSequence boldText(String text) {
        SpannableString sb = new SpannableString(text);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        sb.setSpan(bold, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static void startActivity(Activity activity, Class<?> activityClass, boolean closeActivity) {
        Intent intent = new Intent(activity, activityClass);
        if (closeActivity) {
            // With finishAffinity below, this clears the task so the back button does not return
            // to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        if (closeActivity) {
            activity.finishAffinity();
        }
    }

    public static void startActivityWithExtras(Activity activity, Class<?> activityClass,
                     boolean closeActivity, Bundle extras, int resultCode) {
        Intent intent = new Intent(activity, activityClass);
        // putExtras requires extras to be non-null, unlike the map variant below.
        intent.putExtras(extras);
        // A positive resultCode is used as the request code; then closeActivity is ignored so the
        // caller can receive the result.
        if (resultCode > 0) {
            activity.startActivityForResult(intent, resultCode);
        } else {
            activity.startActivity(intent);
            if (closeActivity) {
                activity.finishAffinity();
            }
        }
    }

    public static <T extends Serializable> void startActivityWithSerializableExtras(
                     Activity activity, Class<?> activityClass,
                     boolean closeActivity, Map<String, T> data, int resultCode) {
        Intent intent = new Intent(activity, activityClass);
        if (data != null) {
            for (Map.Entry<String, T> entry : data.entrySet()) {
                Serializable value = entry.getValue();
                intent.putExtra(entry.getKey(), value);
            }
        }
        if (resultCode > 0) {
            activity.startActivityForResult(intent, resultCode);
        } else {
            activity.startActivity(intent);
            if (closeActivity) {
                activity.finishAffinity();
            }
        }
    }

    public static boolean isNullUuid(String wallId) {
        // Throws NullPointerException on a null wallId.
        return wallId.equals("0000aaaa0000AAAA0000aAaA0000");
    }

    public static void showToast(Context c, int resId) {
        // The int overload shows a long toast while the String overload shows a short one; the
        // application context avoids holding the activity.
        Toast.makeText(c.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context c, String text) {
        Toast.makeText(c.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a string resource id for the error, or -1 when valid. The length limit counts
     * untrimmed characters.
     */
    public static int validateTitle(String title) {
        if (title.trim().isEmpty()) {
            return R.string.title_empty_error;
        }
        if (title.length() > 20) {
            return R.string.title_too_long_error;
        }
        return -1;
    }

    /**
     * Same contract as validateTitle; also rejects any case of the app name, for example
     * "MyAllavelTag".
     */
    public static int validateTagName(String tagName) {
        if (tagName.trim().isEmpty()) {
            return R.string.tag_empty_error;
        }
        if (tagName.length() > 20) {
            return R.string.tag_too_long_error;
        }
        // toLowerCase uses the default locale.
        if (tagName.toLowerCase().contains("allavel")) {
            return R.string.tag_reserved_error;
        }
        return -1;
    }

    /**
     * Utility class for working with dates and times.
     */
    public static class DateUtils {

        // Convert long timestamp (milliseconds) to LocalDateTime object
        public static LocalDateTime toLocalDateTime(long timestamp) {
            Instant instant = Instant.ofEpochMilli(timestamp);
            // Uses the device time zone, so the same timestamp can give different local times on
            // different devices.
            return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        }

        // Format LocalDateTime object to string
        public static String formatDateTime(LocalDateTime dateTime, DateFormat dateFormat) {
            return dateTime.format(DateTimeFormatter.ofPattern(dateFormat.getPattern()));
        }

        /**
         * Check if a timestamp is older than a given number of hours.
         *
         * @param timestamp The timestamp to check.
         * @param hours The number of hours.
         * @return True if the timestamp is older than the given number of hours, false otherwise.
         */
        public static boolean isOlderThanHours(long timestamp, long hours) {
            Instant dateTime = Instant.ofEpochMilli(timestamp);
            // Example: hours=24 gives a cutoff one day before now, so a timestamp exactly at the
            // cutoff is not older.
            Instant cutoff = Instant.now().minus(hours, ChronoUnit.HOURS);
            return dateTime.isBefore(cutoff);
        }

        // Check if a timestamp is before a given number of hours ago
        public static boolean isBeforeHours(LocalDateTime dateTime, long hours) {
            // Compares local wall-clock times, so a daylight-saving change can shift the result by
            // one hour, unlike isOlderThanHours.
            LocalDateTime nowMinusHours = LocalDateTime.now().minusHours(hours);
            return dateTime.isBefore(nowMinusHours);
        }

        /**
         * Check if two dates are the same day (ignore time of day).
         *
         * @param date The date to compare.
         * @param otherDate The other date to compare.
         * @return True if the dates are the same day, false otherwise.
         */
        private static boolean isSameDate(LocalDate date, LocalDate otherDate) {
            return date.equals(otherDate);
        }

        /**
         * Check if two dates are the same day (ignore time of day).
         *
         * @param date The date to compare.
         * @param otherDate The other date to compare.
         * @return True if the dates are the same day, false otherwise.
         */
        public static boolean isSameDay(LocalDateTime date, LocalDateTime otherDate) {
            if (date == null || otherDate == null) {
                throw new IllegalArgumentException("Dates must not be null");
            }
            return isSameDate(date.toLocalDate(), otherDate.toLocalDate());
        }

        /**
         * Check if a date is today (ignoring time of day).
         *
         * @param date The date to check.
         * @return True if the date is today, false otherwise.
         */
        public static boolean isToday(LocalDateTime date) {
            if (date == null) {
                throw new IllegalArgumentException("Date must not be null");
            }
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            return isSameDate(date.toLocalDate(), today);
        }

        /**
         * Check if a date is yesterday (ignoring time of day).
         *
         * @param date The date to check.
         * @return True if the date is yesterday, false otherwise.
         */
        public static boolean isYesterday(LocalDateTime date) {
            if (date == null) {
                throw new IllegalArgumentException("Date must not be null");
            }
            LocalDate yesterday = LocalDate.now(ZoneId.systemDefault()).minusDays(1);
            return isSameDate(date.toLocalDate(), yesterday);
        }
    }
}
