/*
 * Exception type that only hands its arguments to FilesException: either a message with the HTTP
 * response headers and status line, or a message with an underlying cause.
 */
package com.prirono.client.cloudfiles;

import org.apache.http.Header;
import org.apache.http.StatusLine;

public class FilesAuthorizationException extends FilesException {
    private static final long serialVersionUID = -3142674319839157198L;

    public FilesAuthorizationException(String message, Header[] httpHeaders,
			StatusLine httpStatusLine) {
		super(message, httpHeaders, httpStatusLine);
	}

	public FilesAuthorizationException (String message, Throwable cause) {
		super(message, cause);
	}
}
