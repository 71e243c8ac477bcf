package com.prirono.client.cloudfiles;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Wraps the response a caller got by executing a request of this library, such as the HttpPost
 * from BulkDeleteRequestBuilder.build.
 */
public class FilesResponse {
    private final HttpResponse mResponse;

    public FilesResponse(HttpResponse pResponse) {
        mResponse = pResponse;
    }

    /**
     * The body as a stream; the response must carry an entity.
     */
    public InputStream getResponseBodyAsStream() throws IOException {
        return mResponse.getEntity().getContent();
    }

    public Header[] getResponseHeaders() {
        return mResponse.getAllHeaders();
    }

    public StatusLine getStatusLine() {
        return mResponse.getStatusLine();
    }
}
