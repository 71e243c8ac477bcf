package com.prirono.client.cloudfiles;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.StatusLine;

/**
 * Thrown when the object store answers with an unexpected status. Keeps the response headers and
 * status line, which are null when the exception wraps a cause instead.
 */
public class FilesException extends HttpException {
    private static final long serialVersionUID = 4563296452153407298L;

    private Header[] mHttpHeaders;
    private StatusLine mHttpStatusLine;

    public FilesException(String pMessage, Header[] pHttpHeaders, StatusLine pHttpStatusLine) {
        super(pMessage);
        mHttpHeaders = pHttpHeaders;
        mHttpStatusLine = pHttpStatusLine;
    }

    public FilesException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public Header[] getHttpHeaders() {
        return mHttpHeaders;
    }

    public StatusLine getHttpStatusLine() {
        return mHttpStatusLine;
    }
}
