/*
 * Runs BulkResponseParser against plain-text bulk-operation bodies holding counts, a Response Body
 * line, a Response Status line and an "Errors:" section of "key, status reason" lines. The
 * wrapping HTTP status is always 200, so these tests show the parser judges success from the
 * body's own status line. They also show that it throws FilesException carrying that code and the
 * Response Body text, and that it splits error lines only when asked.
 */
package com.prirono.client.cloudfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class BulkResponseParserTest {

    private static FilesResponse response(String pStatus, String pErrors) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // Every body shares the same counts and "Bad things" text, and only the status and error
        // lines vary. That way each test isolates one of those two inputs.
        response.setEntity(new StringEntity("Number Deleted: 1\nNumber Not Found: 1\n"
            + "Response Body: Bad things\nResponse Status: " + pStatus + "\nErrors:\n" + pErrors, "UTF-8"));
        return new FilesResponse(response);
    }

    @Test
    public void deleteResponseListsEachFailedObject() throws Exception {
        MultipleDeleteResult result = BulkResponseParser.parseDeleteResponse(
            response("200 OK", "/photos/a%20b.jpg, 404 Not Found\n"), true);

        assertEquals(1, result.getErrorResults().size());
        ErrorResult error = result.getErrorResults().get(0);
        assertEquals("/photos/a%20b.jpg", error.getKey());
        assertEquals("404", error.getErrorCode());
        assertEquals("Not Found", error.getMessage());
    }

    @Test
    public void unexpectedResponseStatusThrowsWithThatCode() throws Exception {
        try {
            BulkResponseParser.parseDeleteResponse(response("400 Bad Request", ""), true);
            fail("expected FilesException");
        }
        catch (FilesException e) {
            assertEquals(400, e.getHttpStatusLine().getStatusCode());
            // The expected message keeps the space that follows "Response Body:". So the parser
            // takes the text after the colon without trimming it.
            assertEquals(" Bad things", e.getMessage());
        }
    }

    @Test
    public void errorsAreSkippedWhenNotParsed() throws Exception {
        // With false, the error line is ignored and the single shared EMPTY instance comes back.
        // assertSame checks identity, not just equal contents.
        assertSame(MultipleDeleteResult.EMPTY, BulkResponseParser.parseDeleteResponse(
            response("200 OK", "/photos/a.jpg, 404 Not Found\n"), false));
    }

    @Test
    public void malformedErrorLinesAreRejected() {
        // The first line lacks the comma between key and status, and the second lacks the reason
        // phrase after the code. Each must make buildMultipleDeleteResult throw IOException.
        for (String errors : new String[] {"/photos/a.jpg 404 Not Found", "/photos/a.jpg, 404"}) {
            try {
                BulkResponseParser.buildMultipleDeleteResult("Errors:\n" + errors + "\n");
                fail("expected IOException for " + errors);
            }
            catch (IOException expected) {
            }
        }
    }

    @Test
    public void autoExtractExpectsCreated() throws Exception {
        // Auto-extract accepts "201 Created", whereas bulk delete accepts "200 OK". The 200 that
        // passes for delete is rejected here and reported with code 200.
        BulkResponseParser.parseAutoExtractResponse(response("201 Created", ""), true);
        try {
            BulkResponseParser.parseAutoExtractResponse(response("200 OK", ""), true);
            fail("expected FilesException");
        }
        catch (FilesException e) {
            assertEquals(200, e.getHttpStatusLine().getStatusCode());
        }
    }
}
