/*
 * Checks DateFormatUtils formatting and parsing in GMT for RFC 822 text, ISO 8601 with and without
 * milliseconds, and "seconds.fraction" timestamps.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class DateFormatUtilsTest {

    @Test
    public void formatsAndParsesInGmt() throws Exception {
        // The 250 ms part shows which forms drop milliseconds. The RFC 822 and plain ISO forms
        // omit it and parse back to 1400000000000. The milliseconds form prints .250, and
        // "1400000000.25" parses back to the full 1400000000250.
        Date date = new Date(1400000000250L);
        assertEquals("Tue, 13 May 2014 16:53:20 GMT", DateFormatUtils.formatRfc822Date(date));
        assertEquals(1400000000000L, DateFormatUtils.parseRfc822Date("Tue, 13 May 2014 16:53:20 GMT").getTime());
        assertEquals("2014-05-13T16:53:20Z", DateFormatUtils.formatIso8601Date(date));
        assertEquals("2014-05-13T16:53:20.250Z", DateFormatUtils.formatIso8601MillisecondsDate(date));
        // The text has no trailing Z, yet it is still read as GMT.
        assertEquals(1400000000000L, DateFormatUtils.parseIso8601Date("2014-05-13T16:53:20").getTime());
        assertEquals(date, DateFormatUtils.parseFractionalSecondsTimestamp("1400000000.25"));
    }

    @Test
    public void microsecondsRoundToMilliseconds() throws Exception {
        // A fraction of .123789 s is 123.789 ms, and the expected 124 shows that extra digits are
        // rounded rather than cut off.
        assertEquals(1400000000124L, DateFormatUtils.parseIso8601Date("2014-05-13T16:53:20.123789Z").getTime());
    }

    /**
     * Empty text must throw ParseException rather than yield null or the epoch.
     */
    @Test
    public void emptyTimestampsAreRejected() {
        try {
            DateFormatUtils.parseFractionalSecondsTimestamp("");
            fail("expected ParseException");
        }
        catch (ParseException expected) {
        }
        try {
            DateFormatUtils.parseIso8601Date("");
            fail("expected ParseException");
        }
        catch (ParseException expected) {
        }
    }
}
