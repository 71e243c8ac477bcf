/*
 * Builds the bulk-delete POST for the storage URL, container and keys given as arguments and
 * prints its request line and body. It then treats standard input as the server's reply body and
 * prints each failed key, or "none failed". The reply is wrapped in a fixed 200 OK response, so
 * the parser judges the outcome only from the body text. A status in that body that the parser
 * does not accept ends in a FilesException, whose code is printed.
 */
import java.util.Arrays;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

import com.prirono.client.cloudfiles.BulkDeleteRequestBuilder;
import com.prirono.client.cloudfiles.BulkResponseParser;
import com.prirono.client.cloudfiles.ErrorResult;
import com.prirono.client.cloudfiles.FilesException;
import com.prirono.client.cloudfiles.FilesResponse;
import com.prirono.client.cloudfiles.MultipleDeleteResult;

/**
 * Builds a bulk-delete request and reads the Swift bulk-delete response given on standard input.
 * Arguments: storage URL, container, then one or more keys.
 */
public class BulkDeleteExample {

    public static void main(String[] pArgs) throws Exception {
        HttpPost post = BulkDeleteRequestBuilder.build(pArgs[1], Arrays.copyOfRange(pArgs, 2, pArgs.length), pArgs[0]);
        System.out.println(post.getRequestLine());
        System.out.print(EntityUtils.toString(post.getEntity(), "UTF-8"));

        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // A length of -1 marks the length as unknown, so the body is read until standard input
        // ends.
        response.setEntity(new InputStreamEntity(System.in, -1));
        try {
            // Passing true makes the parser collect one ErrorResult per failed object. With false,
            // the tests show it returns the shared empty result instead.
            MultipleDeleteResult result = BulkResponseParser.parseDeleteResponse(new FilesResponse(response), true);
            for (ErrorResult error : result.getErrorResults()) {
                System.out.println("failed: " + error.getKey() + " " + error.getErrorCode() + " " + error.getMessage());
            }
            if (!result.hasErrors()) {
                System.out.println("none failed");
            }
        }
        catch (FilesException e) {
            System.out.println("FilesException: status " + e.getHttpStatusLine().getStatusCode() + ", message:" + e.getMessage());
        }
    }
}
