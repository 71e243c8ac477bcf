/*
 * Checks that getServerSettings calls the given function only when nothing is stored for the URI's
 * host. It keeps one entry per host whatever the port or path, and stores neither null results nor
 * settings for URIs without a host. Because the cache is static and shared across tests, each test
 * uses its own host names so it cannot see entries another test stored.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.URI;

import org.junit.Test;

public class ServerSettingsCacheTest {

    /**
     * This stub returns a fixed result and counts its calls. The count is how the tests tell a
     * cache hit from a fresh lookup.
     */
    private static class CountingCall implements ServerSettingsCache.Function<URI, ServerSettings> {
        private final ServerSettings mResult;
        int mCalls;

        CountingCall(ServerSettings pResult) {
            mResult = pResult;
        }

        @Override
        public ServerSettings apply(URI pInput) {
            mCalls++;
            return mResult;
        }
    }

    @Test
    public void keepsOneEntryPerHost() {
        CountingCall call = new CountingCall(ServerSettings.DEFAULT);
        assertSame(ServerSettings.DEFAULT, ServerSettingsCache.getServerSettings(URI.create("http://one.test/v1/a"), call));
        // The port 81 and a different path still name host one.test, so the stored entry answers
        // and the count stays at 1.
        assertSame(ServerSettings.DEFAULT, ServerSettingsCache.getServerSettings(URI.create("http://one.test:81/v1/b"), call));
        assertEquals(1, call.mCalls);
        ServerSettingsCache.getServerSettings(URI.create("http://two.test/v1/a"), call);
        assertEquals(2, call.mCalls);
    }

    @Test
    public void nullResultIsNotKept() {
        CountingCall call = new CountingCall(null);
        assertNull(ServerSettingsCache.getServerSettings(URI.create("http://three.test/"), call));
        assertNull(ServerSettingsCache.getServerSettings(URI.create("http://three.test/"), call));
        // Both lookups reach the function, giving a count of 2, because a null result is never
        // stored.
        assertEquals(2, call.mCalls);
    }

    @Test
    public void settingsForHostlessUriAreReturnedButNotKept() {
        CountingCall call = new CountingCall(ServerSettings.DEFAULT);
        // An underscore is not allowed in a host name, so java.net.URI parses this authority
        // without a host and getHost returns null.
        URI hostless = URI.create("http://under_score.test/v1/a");
        assertNull(hostless.getHost());
        assertSame(ServerSettings.DEFAULT, ServerSettingsCache.getServerSettings(hostless, call));
        assertSame(ServerSettings.DEFAULT, ServerSettingsCache.getServerSettings(hostless, call));
        // No entry can be keyed without a host, so each lookup calls the function again.
        assertEquals(2, call.mCalls);
    }
}
