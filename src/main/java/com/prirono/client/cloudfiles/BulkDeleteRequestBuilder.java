/*
 * Builds the POST request for a bulk delete, sent to the storage URL with a bulk-delete query and
 * a UTF-8 text body naming each object on its own line as /bucket/key. Both the bucket and each
 * key pass through FilesClient.sanitizeForURI first.
 */
package com.prirono.client.cloudfiles;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class BulkDeleteRequestBuilder {
    
    public static HttpPost build(String pBucketName, String[] pKeys, String pStorageUrl) {
        HttpPost httpPost = new HttpPost(pStorageUrl + "?" + "bulk-delete");
        httpPost.setEntity(buildDeleteEntity(pBucketName, pKeys));
        return httpPost;
    }
    
    private static AbstractHttpEntity buildDeleteEntity(String pBucket, String[] pKeys) {
        StringBuilder stringBuilder = new StringBuilder();
        // An empty pKeys array yields an empty body. Bucket b and key a give the line "/b/a\n",
        // assuming sanitizing leaves them unchanged.
        for (String key : pKeys) {
            stringBuilder.append("/").append(FilesClient.sanitizeForURI(pBucket)).append(
                "/").append(FilesClient.sanitizeForURI(key)).append("\n");
        }
        try {
            return new StringEntity(stringBuilder.toString(), "UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new Error("'UTF-8' is required encoding");
        }
    }
}
