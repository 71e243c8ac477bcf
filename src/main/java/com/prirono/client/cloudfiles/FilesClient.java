package com.prirono.client.cloudfiles;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FilesClient {

    /**
     * Percent-encodes a container or object name as UTF-8 so that it can stand in a URI path: a
     * space becomes %20 and "+" becomes %2B, while "/" stays, so pseudo-folders are kept.
     */
    public static String sanitizeForURI(String pName) {
        try {
            return URLEncoder.encode(pName, "UTF-8").replace("+", "%20").replace("%2F", "/");
        }
        catch (UnsupportedEncodingException e) {
            throw new Error("UTF-8 is a required encoding");
        }
    }
}
