/*
 * Checks that Capabilities turns an info JSON document into typed sections, whether read from a
 * String or an InputStream. Sections absent from the document come back null. The bundled DEFAULT
 * carries its own values.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CapabilitiesTest {

    /**
     * This constant is package-private so ServerSettingsTest can reuse it. It has only swift and
     * bulk_delete sections, so slo and the others are absent. Its max_file_size of 10737418240 is
     * above the int range and must be read as a long.
     */
    static final String SWIFT_ONLY =
        "{\"swift\": {\"version\": \"2.7.0\", \"max_file_size\": 10737418240, \"container_listing_limit\": 500},"
        + " \"bulk_delete\": {\"max_deletes_per_request\": 50, \"max_failed_deletes\": 5}}";

    @Test
    public void readsInfoDocumentsAndTheBundledDefault() throws Exception {
        Capabilities fromString = Capabilities.fromJson(SWIFT_ONLY);
        assertEquals("2.7.0", fromString.getSwift().getVersion());
        assertEquals(10737418240L, fromString.getSwift().getMaxFileSize());
        assertEquals(50, fromString.getBulkDelete().getMaxDeletesPerRequest());
        assertNull(fromString.getSlo());
        // Equal results from the two input paths depend on Capabilities comparing by value.
        assertEquals(fromString, Capabilities.fromJson(new ByteArrayInputStream(SWIFT_ONLY.getBytes("UTF-8"))));

        assertEquals("2.2.2", Capabilities.DEFAULT.getSwift().getVersion());
        assertEquals(1048576, Capabilities.DEFAULT.getSlo().getMinSegmentSize());
        assertArrayEquals(new String[] {"GET", "HEAD", "PUT", "POST", "DELETE"},
            Capabilities.DEFAULT.getTempUrl().getMethods());
    }

    @Test
    public void invalidJsonGivesNull() {
        // Truncated JSON and text that is not JSON both give null rather than an exception.
        assertNull(Capabilities.fromJson("{\"swift\": {\"version\": "));
        assertNull(Capabilities.fromJson(new ByteArrayInputStream("not json".getBytes())));
    }
}
