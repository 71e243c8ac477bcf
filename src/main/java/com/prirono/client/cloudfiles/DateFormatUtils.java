/*
 * Formats and parses dates in GMT with three fixed patterns: one RFC 822 style and two ISO 8601
 * variants, with and without milliseconds. It also parses decimal epoch-second timestamps. The
 * static methods fetch a per-thread instance through LOCAL_INSTANCE and use its formatters and
 * calendar, so threads never share mutable parsing state. parseIso8601Date first normalizes its
 * input, appending a Z and rounding any fractional seconds to whole milliseconds, and then picks
 * the ISO format that will parse it.
 */
package com.prirono.client.cloudfiles;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateFormatUtils {

    private final SimpleDateFormat rfc822Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    private final SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private final SimpleDateFormat iso8601MillisecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Used only by parseFractionalSecondsTimestamp to turn milliseconds into a Date.
     */
    private final Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
    /**
     * Group 1 captures the dot and every digit that follows an hh:mm:ss time, for example .123456
     * in 12:34:56.123456.
     */
    private static final Pattern TIME_DOT_MICRO_PATTERN = Pattern.compile("(?:\\d\\d:\\d\\d:\\d\\d)(\\.\\d+)");


    // SimpleDateFormat is not thread-safe, so each thread gets its own instance
    private static final ThreadLocal<DateFormatUtils> LOCAL_INSTANCE = new ThreadLocal<DateFormatUtils>()
    {
        @Override
        protected DateFormatUtils initialValue()
        {
            return new DateFormatUtils();
        }
    };

    /**
     * Pins all three formatters to GMT; without this they would use the JVM default zone, and the
     * literal Z in the ISO patterns would not correct for it.
     */
    public DateFormatUtils() {

        rfc822Format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        iso8601Format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        iso8601MillisecondsFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
    }

    private SimpleDateFormat getRfc822Format() {
        return rfc822Format;
    }

    private SimpleDateFormat getIso8601Format() {
        return iso8601Format;
    }

    private SimpleDateFormat getIso8601MillisecondsFormat() {
        return iso8601MillisecondsFormat;
    }

    private Calendar getCalendar() {
        return calendar;
    }

    private static DateFormatUtils getInstance() {
        return LOCAL_INSTANCE.get();
    }

    public static String formatRfc822Date(final Date pDate) {
        return getInstance().getRfc822Format().format(pDate);
    }

    public static Date parseRfc822Date(final String pDateStr) throws ParseException {
        return getInstance().getRfc822Format().parse(pDateStr);
    }

    public static String formatIso8601MillisecondsDate(final Date pDate) {
        return getInstance().getIso8601MillisecondsFormat().format(pDate);
    }

    public static String formatIso8601Date(final Date pDate) {
        return getInstance().getIso8601Format().format(pDate);
    }

    public static Date parseIso8601Date(final String pDateStr) throws ParseException {
        if (pDateStr == null || pDateStr.length() == 0) {
            throw new ParseException("cannot parse null or zero lenth timestamp", 0);
        }

        String dateStr = pDateStr;

        // The ISO patterns end in a quoted literal Z rather than a zone field, so the suffix only
        // lets the pattern match; the time is always read as GMT.
        if (!dateStr.endsWith("Z")) {
            dateStr += "Z";
        }

        final Matcher matcher = TIME_DOT_MICRO_PATTERN.matcher(dateStr);

        // Fractional seconds are rounded to milliseconds
        if (matcher.find()) {
            // Example: .5 becomes 0.5*1000 = 500 and the text .500, while .123456 becomes 123.456,
            // rounded to 123.
            Long milliseconds = Math.round(Double.parseDouble(matcher.group(1)) * 1000);
            dateStr = dateStr.replace(matcher.group(1), "." + milliseconds.toString());
            return parseIso8601MillisecondsDate(dateStr);
        }

        return getInstance().getIso8601Format().parse(dateStr);
    }

    private static Date parseIso8601MillisecondsDate(final String pDateStr) throws ParseException {
        return getInstance().getIso8601MillisecondsFormat().parse(pDateStr);
    }

    public static Date parseFractionalSecondsTimestamp(final String pFractionalTimestamp) throws ParseException {

        if (pFractionalTimestamp == null || pFractionalTimestamp.length() == 0) {
            throw new ParseException("cannot parse null or zero length timestamp", 0);
        }

        try {
            // Input is decimal seconds since the epoch: 12.3456 gives 12345.6, rounded to 12346
            // ms.
            Long timeStampMilliSeconds = Math.round(Double.parseDouble(pFractionalTimestamp) * 1000);
            getInstance().getCalendar().setTimeInMillis(timeStampMilliSeconds);
            // getTime returns a new Date, so reusing this thread's calendar on a later call does
            // not change dates already returned.
            return getInstance().getCalendar().getTime();
        }
        catch (NumberFormatException numberFormatException) {
            // Non-numeric text is reported as a ParseException at offset 0, so callers only handle
            // a single exception type.
            throw new ParseException("invalid timestamp:" + pFractionalTimestamp, 0);
        }
    }

}
