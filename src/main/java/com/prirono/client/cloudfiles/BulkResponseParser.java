/*
 * Reads the plain-text reply of a bulk operation line by line, expecting status 200 for delete and
 * 201 for auto-extract. It watches the "Response Status:", "Response Body:" and "Errors:" lines.
 * An unexpected status becomes a FilesException. When errors are parsed, the whole text is kept,
 * and its Errors section is split into per-object ErrorResult entries of a MultipleDeleteResult.
 * The class holds no state of its own apart from constants and the logger.
 */
package com.prirono.client.cloudfiles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicStatusLine;
import org.apache.log4j.Logger;

public class BulkResponseParser {
    
    private static final String RESPONSE_STATUS_BODY = "Response Body:";
    private static final String RESPONSE_STATUS = "Response Status:";
    private static final String RESPONSE_ERRORS = "Errors:";
    private static Logger logger = Logger.getLogger(BulkResponseParser.class);
    
    /**
     * DOTALL lets the leading greedy .* span lines, so group 1 holds everything after the last
     * "Errors:" in the text, with leading whitespace skipped.
     */
    private static final Pattern RESPONSE_PART_ERRORS_PATTERN = Pattern.compile(
        ".*" + RESPONSE_ERRORS + "\\s*(.*)", Pattern.DOTALL);
    
    /**
     * Null or empty text gives EMPTY; otherwise the failures are extracted and turned into error
     * results.
     */
    public static MultipleDeleteResult buildMultipleDeleteResult(String pResponseBody) throws IOException {
        if(pResponseBody == null || pResponseBody.length() == 0) {
            return MultipleDeleteResult.EMPTY;
        }
        else {
            Map<String, String> failedObjects = extractFailedObjects(pResponseBody);
            return buildResult(failedObjects);
        }
    }
    
    public static MultipleDeleteResult parseDeleteResponse(FilesResponse pResponse, boolean pParseErrors) 
            throws IOException, HttpException, FilesException {
        return parseBulkResponse(HttpStatus.SC_OK, pResponse, pParseErrors);
    }

    public static void parseAutoExtractResponse(FilesResponse pResponse, boolean pParseErrors) 
            throws IOException, HttpException, FilesException {
        parseBulkResponse(HttpStatus.SC_CREATED, pResponse, pParseErrors);
    }

    private static MultipleDeleteResult parseBulkResponse(int pExpectedStatus, FilesResponse pResponse, boolean pParseErrors) 
            throws IOException, HttpException, FilesException {
        if(pResponse == null) {
            return MultipleDeleteResult.EMPTY;
        }
        else {
            BufferedReader reader = null; 
            try {
                reader = new BufferedReader(new InputStreamReader(
                    pResponse.getResponseBodyAsStream(), "UTF-8"));
            }
            catch (UnsupportedEncodingException e) {
                throw new Error("UTF-8 is a required encoding");
            }
            String line = null;
            String statusBody = null;
            FilesException exception = null;

            // The builder exists only when errors are parsed; a null builder later makes the
            // result EMPTY.
            StringBuilder builder = null;
            if (pParseErrors) {
                builder = new StringBuilder();
            }

            while ((line = reader.readLine()) != null) {
                if(builder != null) {
                    builder.append(line).append("\n");
                }
                
                // If not parsing errors, just return an empty result when errors are found
                if(line.startsWith(RESPONSE_ERRORS) && !pParseErrors) {
                    // This return comes before any status check, so a status line that appears
                    // after "Errors:" is never examined in this mode.
                    return MultipleDeleteResult.EMPTY;
                }
                
                if(line.startsWith(RESPONSE_STATUS)) {
                    // For "Response Status: 400 Bad Request", status is "400 Bad Request",
                    // values[0] is "400" and errorCode is 400, which differs from 200 for a
                    // delete.
                    String status = line.substring(RESPONSE_STATUS.length(), line.length()).trim();
                    String[] values = status.split(" ");
                    if(values.length > 0) {
                        try {
                            int errorCode = Integer.parseInt(values[0]);
                            // The message uses statusBody as read so far, so it is null when the
                            // body line comes after the status line. A later mismatch replaces an
                            // earlier stored exception.
                            if(errorCode != pExpectedStatus) {
                                // Unexpected status: remember the failure, throw at once if errors are not parsed
                                exception = new FilesException(
                                    statusBody,
                                    pResponse.getResponseHeaders(), 
                                    new BasicStatusLine(pResponse.getStatusLine().getProtocolVersion(), errorCode, statusBody));
                                if(!pParseErrors) {
                                    throw exception;
                                }
                            }
                        }
                        catch(NumberFormatException e) {
                            // Status code is not a number; ignore this line
                        }
                    }
                }
                // The text after the prefix is kept untrimmed, so "Response Body: ok" stores "
                // ok".
                if(line.startsWith(RESPONSE_STATUS_BODY)) {
                    statusBody = line.substring(RESPONSE_STATUS_BODY.length(), line.length());
                }
                
            }
            // builder is non-null here because pParseErrors is true.
            if(pParseErrors && logger.isDebugEnabled()) {
                logger.debug("Parsed delete response: " + builder.toString());
            }
            
            // When errors are parsed, a bad status is raised only after the whole reply is read
            // and logged, and the parsed error list is then discarded.
            if(exception != null) {
                throw exception;
            }
            
            // Without error parsing, the builder is null and the result is EMPTY.
            return buildMultipleDeleteResult(builder == null ? null : builder.toString());
        }
    }

    /**
     * Extract failed delete objects and the explanation of the fails from the
     * given delete operation response.
     * 
     * @param pResponseBody - Swift server response body
     * @return map of failed delete items. The key is fully qualified name of the
     *         object (/container/path/object), and value is an explanation of the
     *         error (status code and message).
     * @throws IOException
     */
    private static Map<String, String> extractFailedObjects(String pResponseBody) throws IOException {
        // Keys are whitespace-free object paths; a duplicate path keeps the last message seen.
        Map<String, String> failedObjects = new HashMap<String, String>();
        Matcher matcher = RESPONSE_PART_ERRORS_PATTERN.matcher(pResponseBody);
        if(matcher.find() && matcher.groupCount() > 0) {
            String errorString = matcher.group(1);
            if(errorString != null && errorString.length() > 0) {
                // String.split drops trailing empty strings, but a blank line in the middle of the
                // section yields one part and causes the IOException below.
                String[] errors = errorString.split("\n");
                for (String error : errors) {
                    // errors[i] will be for e.g.
                    // "/container2/pics/image1.jpg, 404 Not Found"
                    // "/container3/pics/image1.jpg, 404 Not Found"
                    String[] errorParts = error.split("\\s*,\\s*");
                    // For "/container2/pics/image1.jpg, 404 Not Found" the parts are the path and
                    // "404 Not Found". A comma inside a path gives three parts and fails.
                    if (errorParts.length != 2) {
                        throw new IOException("Invalid error message in response to bulk delete request: '"
                            + error + "'");
                    }
                    // All whitespace is removed from the path, so "/c/my file" becomes
                    // "/c/myfile".
                    String key = errorParts[0].replaceAll("\\s", "");
                    String message = errorParts[1].replaceAll("\\n", "");
                    failedObjects.put(key, message);
                }
            }
        }
        return failedObjects;
    }

    /**
     * Each message is split into a code and a reason to make one ErrorResult per failed path.
     */
    private static MultipleDeleteResult buildResult(Map<String, String> pFailedObjects) throws IOException {
        if(pFailedObjects == null || pFailedObjects.size() == 0) {
            return MultipleDeleteResult.EMPTY;
        }
        else {
            List<ErrorResult> errorResults = new ArrayList<>();
            for (String key : pFailedObjects.keySet()) {
                // "404 Not Found" splits at the first run of spaces into "404" and "Not Found". A
                // message without a space gives one part and an IOException.
                String[] messageParts = pFailedObjects.get(key).split(" +", 2);
                if (messageParts.length != 2) {
                    throw new IOException(
                        "Unable to build delete error result for invalid error message: '"
                            + pFailedObjects.get(key) + "'");
                }
                errorResults.add(new ErrorResult(key, messageParts[0], messageParts[1]));
            }
            // The list of deleted names is always empty here. Error order follows HashMap
            // iteration, not the order in the reply.
            return new MultipleDeleteResult(new ArrayList<String>(), errorResults);
        }
    }
}
