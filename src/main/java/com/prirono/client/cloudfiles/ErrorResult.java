/*
 * Holds three strings set once in the constructor: a key, an error code and a message. There are
 * no setters, so an instance never changes after construction.
 */
package com.prirono.client.cloudfiles;

public class ErrorResult {
    private String mKey;
    private String mErrorCode;
    private String mMessage;
    
    public ErrorResult (String pKey, String pErrorCode, String pMessage) {
        mKey = pKey;
        mErrorCode = pErrorCode;
        mMessage = pMessage;
    }

    public String getKey () {
        return mKey;
    }

    public String getErrorCode () {
        return mErrorCode;
    }

    public String getMessage () {
        return mMessage;
    }
}
