/*
 * Pairs a list of deleted object strings with a list of ErrorResult entries. Both lists are stored
 * as given and can be replaced through the setters, and hasErrors reports whether the error list
 * is non-empty.
 */
package com.prirono.client.cloudfiles;

import java.util.Arrays;
import java.util.List;

/**
 * Contains the details of the delete request: the deleted objects and the errors that occurred.
 */
public class MultipleDeleteResult {
    /**
     * empty response.
     */
    public static final MultipleDeleteResult EMPTY = new MultipleDeleteResult(Arrays.<String>asList(), Arrays.<ErrorResult>asList());

    private List<String> mDeletedObjectResults;
    private List<ErrorResult> mErrorResults;



    /**
     * EMPTY is built through this constructor with two empty fixed-size lists from Arrays.asList.
     */
    public MultipleDeleteResult (List<String> pDeletedObjectResults, List<ErrorResult> pErrorResults) {
        mDeletedObjectResults = pDeletedObjectResults;
        mErrorResults = pErrorResults;
    }

    public List<String> getDeletedObjectResults () {
        return mDeletedObjectResults;
    }

    public void setDeletedObjectResults (List<String> pDeletedObjectResults) {
        mDeletedObjectResults = pDeletedObjectResults;
    }

    public List<ErrorResult> getErrorResults () {
        return mErrorResults;
    }

    public void setErrorResults (List<ErrorResult> pErrorResults) {
        mErrorResults = pErrorResults;
    }

    /**
     * An empty error list, as in EMPTY, gives false. The deleted-object list is not consulted.
     */
    public boolean hasErrors() {
        return getErrorResults().size() > 0;
    }

}
