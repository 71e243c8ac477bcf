package com.prirono.client.cloudfiles;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Class representing one element in a multipart/large object.
 */
public class MultipartSegment {
    @SerializedName("path") private final String mPath;
    @SerializedName("etag") private final String mEtag;
    @SerializedName("size_bytes") private final Long mSize;    
    
    /**
     * Flag used to indicate whether the path is a nested large object.
     */
	private final transient boolean mSubSlo;
    
    public MultipartSegment(String pPath, String pEtag, Long pSize){
    	this(pPath, pEtag, pSize, false);
    }
    
    /**
     * mSubSlo is transient, so Gson never writes or reads it; toJSon output carries only path,
     * etag and size_bytes.
     */
    public MultipartSegment(String pPath, String pEtag, Long pSize, boolean pSubSlo){
        mPath = pPath;
        mEtag = pEtag;
        mSize = pSize;   
        mSubSlo = pSubSlo;
    }

    public String getPath(){
        return mPath;
    }

    public String getEtag(){
        return mEtag;
    }

    public Long getSize(){
        return mSize;
    }
    
    public boolean isSubSlo(){
    	return mSubSlo;
    }

    /**
     * Static method that returns the object key by stripping the container portion of the path. This
     * only works if the path starts with "/" + container name + "/".
     * @param pContainer String containing the container name.
     * @param pSegment The multipart object that needs to be parsed.
     * @return String containing the object key.
     */
    public static String getKey(String pContainer, MultipartSegment pSegment){
        String path = pSegment.getPath();
        if(path == null){
            throw new IllegalArgumentException("Null path not allowed in MultipartSegment");
        }

        // The prefix must match exactly, leading slash included. For container "photos",
        // "/photos/a/b.jpg" yields "a/b.jpg", while "photos/a/b.jpg" is rejected.
        String container = "/" + pContainer + "/";
        if(path.startsWith(container) == false){
            throw new IllegalArgumentException("["+pContainer+"] not found in path ["+path+"] of MultipartSegment");
        }
        return path.substring(container.length(), path.length());
    }

    /**
     * Returns a multipart object array represented by a json array.
     * @param pJson String containing the json array.
     * @return Array of multipart objects.
     */
    public static MultipartSegment[] fromJSon(String pJson){

        Gson gson = new GsonBuilder().create();

        // Keys are path, etag and size_bytes, the manifest format written by toJSon. Keys missing
        // from an element leave that field null.
        return gson.fromJson(pJson, MultipartSegment[].class);
    }

    /**
     * Returns a multipart object array represented by a json list array.
     * @param pJson String containing the json list array.
     * @return Array of multipart objects.
     */
    public static MultipartSegment[] fromJSonList(String pJson){
        Gson gson = new GsonBuilder().create();

        // Container listings use name, hash and bytes instead, so they go through
        // MultipartSegmentFile and are then converted.
        MultipartSegmentFile[] files = gson.fromJson(pJson, MultipartSegmentFile[].class);

        return toMultipartSegments(files);
    }

    /**
     * Returns an array of multipart objects represented as a json array string.
     * @param pParts Array of multipart objects.
     * @return String containing the json array string.
     */
    public static String toJSon(MultipartSegment[] pParts){

        if(pParts == null){
            throw new IllegalArgumentException("Null array of multipart segments not allowed.");
        }

        // Produces the same key names that fromJSon reads, so output can be parsed back; mSubSlo
        // is lost on the round trip.
        Gson gson = new GsonBuilder().create();

        return gson.toJson(pParts);

    }

    /**
     * Helper method to return the total size of an array of multipart objects.
     * @param pParts Array of MultipartSegments.
     * @return Long representing the combined size of all the multipart objects.
     */
    public static long getTotalSize(MultipartSegment[] pParts){
        if(pParts == null){
            throw new IllegalArgumentException("Null array of multipart segments not allowed.");
        }

        // Sums in a long, so segment sizes beyond the int range add up correctly. A null element
        // or null size throws NullPointerException when unboxed. An empty array gives 0.
        long result = 0;
        for(int i = 0; i < pParts.length; i++){
            result += pParts[i].getSize();
        }

        return result;
    }

    /**
     * Converts container listing entries into multipart segments.
     * @param pFiles Array of MultipartSegmentFiles that were returned through a container listing.
     * @return Array of MultipartSegments.
     */
    static MultipartSegment[] toMultipartSegments(MultipartSegmentFile[] pFiles){
        // Null input returns null, not an empty array, so callers must check.
        if(pFiles == null){
            return null;
        }

        final MultipartSegment[] result = new MultipartSegment[pFiles.length];
        for(int i = 0; i < pFiles.length; i++){
            // Only path, etag, size and the sub_slo flag are carried over into the segment.
            result[i] = new MultipartSegment(pFiles[i].mPath, pFiles[i].mEtag, pFiles[i].mSize, pFiles[i].mSubSlo);
        }

        return result;
    }

    /**
     * Helper class used to deserialize a json list.
     */
    static class MultipartSegmentFile{
        @SerializedName("name") private final String mPath;
        @SerializedName("hash") private final String mEtag;
        @SerializedName("bytes") private final Long mSize;
        @SerializedName("last_modified") private final String mLastModified;
        @SerializedName("content_type") private final String mContentType;
		/**
		 * Primitive boolean, so a listing entry without sub_slo deserializes as false.
		 */
		@SerializedName("sub_slo") private final boolean mSubSlo;

		MultipartSegmentFile(String pPath, String pEtag, Long pSize, String pLastModified, String pContentType, boolean pSubSlo){
            mPath = pPath;
            mEtag = pEtag;
            mSize = pSize; 
            mLastModified = pLastModified;
            mContentType = pContentType;
			mSubSlo = pSubSlo;
        }
    }

}
