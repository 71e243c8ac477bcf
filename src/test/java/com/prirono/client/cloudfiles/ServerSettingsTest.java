/*
 * Checks that ServerSettings reads server limits from a Capabilities and takes each missing
 * section from the defaults. Its toString names the sections that were filled from the defaults.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerSettingsTest {

    @Test
    public void answersTheServerLimits() {
        ServerSettings settings = new ServerSettings(Capabilities.DEFAULT);
        // All values come from Capabilities.DEFAULT, so no section is filled in and toString lacks
        // "with defaults".
        assertEquals(5368709122L, settings.getMaxFileSize());
        assertEquals(1000, settings.getSloMaxManifestSegments());
        assertEquals(10000, settings.getBulkDeleteMaxDeletesPerRequest());
        assertFalse(settings.toString().contains("with defaults"));
        assertEquals("2.2.2", ServerSettings.DEFAULT.getSwiftVersion());
    }

    @Test
    public void missingSectionsFallBackToTheDefaults() {
        // SWIFT_ONLY has no slo section, so the slo limits come from the defaults while swift and
        // bulk_delete come from the document. That is why toString names [slo].
        ServerSettings settings = new ServerSettings(Capabilities.fromJson(CapabilitiesTest.SWIFT_ONLY));
        assertEquals("2.7.0", settings.getSwiftVersion());
        assertEquals(500, settings.getContainerListingLimit());
        assertEquals(50, settings.getBulkDeleteMaxDeletesPerRequest());
        assertEquals(1048576, settings.getSloMinSegmentSize());
        assertEquals(2097152, settings.getSloMaxManifestSize());
        assertTrue(settings.toString().startsWith("ServerSettings with defaults for [slo] :"));
    }
}
