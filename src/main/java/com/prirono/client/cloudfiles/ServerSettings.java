/*
 * Answers limit and version queries for a server by reading a primary Capabilities object and,
 * where that object lacks a value, a second defaults Capabilities object. Each public getter calls
 * a static helper on mCapabilities and, if the result is unknown, repeats the helper on mDefaults.
 * A helper yields UNKNOWN_INT_VALUE (-1), or null for the version, when the Capabilities or its
 * swift, slo or bulk-delete section is null. Both references are final and set once in the
 * constructor, so an instance does not change after construction.
 */
package com.prirono.client.cloudfiles;

/**
 * Class used to represent the various defaults and constraints that
 * impact on the storage of objects on a server. 
 */
public class ServerSettings {

	/** A set of default server configs. a cheap null object optimization to save checking for null config in all code. **/ 
	public static final ServerSettings DEFAULT = new ServerSettings(null, Capabilities.DEFAULT);

	/** used to indicate an unknown, or not set integer configuration value; */
	static final int UNKNOWN_INT_VALUE = -1;

	/** the default values; may be null, usually the reference will point to Capabilities.DEFAULT */
	private final Capabilities mDefaults; 
	/**
	 * Never null, since the constructor rejects null; toString reads its sections directly and
	 * relies on this.
	 */
	private final Capabilities mCapabilities;

	ServerSettings(Capabilities pDefaults, Capabilities pCapabilities) {
		if (pCapabilities == null) {
			// mDefaults may be null, but the capabilities are required
			throw new IllegalArgumentException("Null capabilities not allowed");
		}
		// When the capabilities are Capabilities.DEFAULT, the defaults are dropped to null, so
		// such settings have no fallback and report -1 or null for missing values.
		mDefaults = (pCapabilities == Capabilities.DEFAULT)? null : pDefaults; // if no container configs, no need for default caps 
		mCapabilities = pCapabilities; 
	}
	
	/**
	 * Uses Capabilities.DEFAULT as the fallback, unless pCapabilities is itself
	 * Capabilities.DEFAULT, in which case the package constructor drops it.
	 */
	public ServerSettings(Capabilities pCapabilities) {
		this(Capabilities.DEFAULT, pCapabilities);
	}

	/**
	 * Example: if mCapabilities has no swift section, the helper returns -1 and the value comes
	 * from mDefaults; if mDefaults is null or also lacks swift, -1 is returned. A value of -1
	 * reported by the capabilities themselves also triggers the fallback.
	 */
	public int getMaxContainerNameLength() {
		int result = getMaxContainerNameLength(mCapabilities);
		if (result == UNKNOWN_INT_VALUE)  
			result = getMaxContainerNameLength(mDefaults);
		return result;
	}

	public int getMaxObjectNameLength() {  
		int result = getMaxObjectNameLength(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getMaxObjectNameLength(mDefaults);
		return result;		
	}

	public int getMaxMetaNameLength() { 
		int result = getMaxMetaNameLength(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getMaxMetaNameLength(mDefaults);
		return result;		
	}

	public int getMaxMetaValueLength() { 
		int result = getMaxMetaValueLength(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getMaxMetaValueLength(mDefaults);
		return result;		
	}

	public int getContainerListingLimit() { 
		int result = getContainerListingLimit(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getContainerListingLimit(mDefaults);
		return result;		
	}

	public long getMaxFileSize() { 
		long result = getMaxFileSize(mCapabilities);
		// The int sentinel widens to -1L for the comparison, so a long size of -1 triggers the
		// fallback just like the int getters.
		if (result == UNKNOWN_INT_VALUE) 
			result = getMaxFileSize(mDefaults);
		return result;		
	}

	public String getSwiftVersion() { 
		String result = getSwiftVersion(mCapabilities);
		// The version uses null rather than -1 as its unknown marker, so a missing swift section
		// or a null version, whatever its cause, both fall back.
		if (result == null) 
			result = getSwiftVersion(mDefaults);
		return result;		
	}

	public int getSloMaxManifestSegments() { 
		int result = getSloMaxManifestSegments(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getSloMaxManifestSegments(mDefaults);
		return result;		
	}

	public int getSloMinSegmentSize() { 
		int result = getSloMinSegmentSize(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getSloMinSegmentSize(mDefaults);
		return result;		
	}

	public int getSloMaxManifestSize() { 
		int result = getSloMaxManifestSize(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getSloMaxManifestSize(mDefaults);
		return result;		
	}

	public int getBulkDeleteMaxDeletesPerRequest() { 
		int result = getBulkDeleteMaxDeletesPerRequest(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getBulkDeleteMaxDeletesPerRequest(mDefaults);
		return result;		
	}

	public int getBulkDeleteMaxFailedDeletes() { 
		int result = getBulkDeleteMaxFailedDeletes(mCapabilities);
		if (result == UNKNOWN_INT_VALUE) 
			result = getBulkDeleteMaxFailedDeletes(mDefaults);
		return result;		
	}

	@Override
	public String toString() {
		String withDefaults = "";
		// Names each section missing from mCapabilities; for example, no slo section gives " with
		// defaults for [slo] ". The values printed below still come through the fallback getters.
		if (mCapabilities.getSwift() == null || mCapabilities.getSlo() == null || mCapabilities.getBulkDelete() == null) {
			withDefaults = " with defaults for ";
			if (mCapabilities.getSwift() == null) 
				withDefaults += "[swift] ";
			if (mCapabilities.getSlo() == null) 
				withDefaults += "[slo] ";
			if (mCapabilities.getBulkDelete() == null) 
				withDefaults += "[bulk-delete] ";
		}  
		// The name and metadata length limits and the max failed deletes are not included in this
		// text.
		return this.getClass().getSimpleName()+withDefaults
				+": version ["+this.getSwiftVersion()+"]"
				+", max-file-size ["+this.getMaxFileSize()+"]" 
				+", slo-min-segment-size ["+this.getSloMinSegmentSize()+"]" 
				+", slo-max-manifest-segments ["+this.getSloMaxManifestSegments()+"]" 
				+", slo-max-manifest-size ["+this.getSloMaxManifestSize()+"]" 
				+", container-listing-limit ["+this.getContainerListingLimit()+"]" 
				+", max-deletes-per-request ["+this.getBulkDeleteMaxDeletesPerRequest()+"]" 				
				;
	}
 
	/**
	 * Helpers take a possibly null Capabilities so the same code serves both mCapabilities and a
	 * null mDefaults.
	 */
	static int getMaxContainerNameLength(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getMaxContainerNameLength() : UNKNOWN_INT_VALUE;
	}

	static int getMaxObjectNameLength(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getMaxObjectNameLength() : UNKNOWN_INT_VALUE;
	}

	static int getMaxMetaNameLength(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getMaxMetaNameLength() : UNKNOWN_INT_VALUE;
	}

	static int getMaxMetaValueLength(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getMaxMetaValueLength() : UNKNOWN_INT_VALUE;
	}

	static int getContainerListingLimit(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getContainerListingLimit() : UNKNOWN_INT_VALUE;
	}

	static long getMaxFileSize(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getMaxFileSize() : UNKNOWN_INT_VALUE;
	}

	static String getSwiftVersion(Capabilities pCap) {
		return (pCap != null && pCap.getSwift() != null)? pCap.getSwift().getVersion() : null;
	}

	static int getSloMaxManifestSegments(Capabilities pCap) {
		return (pCap != null && pCap.getSlo() != null)? pCap.getSlo().getMaxManifestSegments() : UNKNOWN_INT_VALUE;
	}

	static int getSloMinSegmentSize(Capabilities pCap) {
		return (pCap != null && pCap.getSlo() != null)? pCap.getSlo().getMinSegmentSize() : UNKNOWN_INT_VALUE;
	}

	static int getSloMaxManifestSize(Capabilities pCap) {
		return (pCap != null && pCap.getSlo() != null)? pCap.getSlo().getMaxManifestSize() : UNKNOWN_INT_VALUE;
	}

	/**
	 * Bulk-delete limits come from the bulk-delete section only; a missing section yields -1
	 * regardless of the swift and slo sections.
	 */
	static int getBulkDeleteMaxDeletesPerRequest(Capabilities pCap) {
		return (pCap != null && pCap.getBulkDelete() != null)? pCap.getBulkDelete().getMaxDeletesPerRequest() : UNKNOWN_INT_VALUE;
	}

	static int getBulkDeleteMaxFailedDeletes(Capabilities pCap) {
		return (pCap != null && pCap.getBulkDelete() != null)? pCap.getBulkDelete().getMaxFailedDeletes() : UNKNOWN_INT_VALUE;
	}

}
