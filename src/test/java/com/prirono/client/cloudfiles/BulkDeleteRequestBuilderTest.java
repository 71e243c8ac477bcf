/*
 * Checks that build makes a POST to the storage URL with "?bulk-delete" appended. The body holds
 * one newline-terminated "/container/key" line per key.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertEquals;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class BulkDeleteRequestBuilderTest {

    @Test
    public void buildsPostWithOneEncodedLinePerKey() throws Exception {
        HttpPost post = BulkDeleteRequestBuilder.build("my photos",
            new String[] {"a b.jpg", "pics/c+\u00e9.jpg"}, "http://localhost:8080/v1/AUTH_test");

        assertEquals("POST", post.getMethod());
        assertEquals("http://localhost:8080/v1/AUTH_test?bulk-delete", post.getURI().toString());
        // A space becomes %20, "+" becomes %2B and é becomes its UTF-8 bytes %C3%A9, while the "/"
        // in "pics/" is kept.
        assertEquals("/my%20photos/a%20b.jpg\n/my%20photos/pics/c%2B%C3%A9.jpg\n",
            EntityUtils.toString(post.getEntity(), "UTF-8"));
    }
}
