/*
 * Checks MultipartSegment JSON conversion for manifests, which use path, etag and size_bytes, and
 * for listings, which use name, hash, bytes and sub_slo. It also checks total size and how a
 * segment key is taken from its path.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MultipartSegmentTest {

    @Test
    public void readsAndWritesManifests() {
        String json = MultipartSegment.toJSon(new MultipartSegment[] {
            new MultipartSegment("/segments/big/1", "e1", 3000000000L)});
        assertEquals("[{\"path\":\"/segments/big/1\",\"etag\":\"e1\",\"size_bytes\":3000000000}]", json);

        MultipartSegment[] manifest = MultipartSegment.fromJSon(
            json.replace("]", ",{\"path\":\"/segments/big/2\",\"etag\":\"e2\",\"size_bytes\":5}]"));
        assertEquals(3000000005L, MultipartSegment.getTotalSize(manifest));
        // getKey removes the leading "/segments/" from the path, so "/segments/big/2" becomes
        // "big/2".
        assertEquals("big/2", MultipartSegment.getKey("segments", manifest[1]));

        MultipartSegment[] listing = MultipartSegment.fromJSonList(
            "[{\"name\": \"/segments/a\", \"hash\": \"h1\", \"bytes\": 7, \"sub_slo\": true},"
            + " {\"name\": \"/segments/b\", \"hash\": \"h2\", \"bytes\": 8}]");
        assertEquals("h1", listing[0].getEtag());
        assertTrue(listing[0].isSubSlo());
        // A listing entry without sub_slo reads as false.
        assertFalse(listing[1].isSubSlo());
    }

    @Test(expected = IllegalArgumentException.class)
    public void keyOutsideTheContainerIsRejected() {
        // The path "segments/a" has no leading slash, so it does not begin with "/segments/" and
        // is rejected.
        MultipartSegment.getKey("segments", new MultipartSegment("segments/a", "e", 1L));
    }
}
