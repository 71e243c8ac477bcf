/*
 * Deserializes a capabilities JSON document with Gson into a tree of immutable value objects, one
 * nested static class per top-level key. It also exposes a shared DEFAULT instance, loaded from a
 * classpath resource when the class initializes. The two fromJson overloads are the entry points,
 * and both return null instead of throwing on the failures they catch, so callers and the DEFAULT
 * initializer must expect null. The root and every nested object compare by value through equals
 * and hashCode, so two documents with the same keys and values produce equal objects.
 */
package com.prirono.client.cloudfiles;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * <p>Represents a Swift capabilities object.</p>
 * 
 * <p>JSON results are represented by value objects and are serialized/deserialized using Gson</p>
 * 
 *
 */
public class Capabilities {

	/**
	 * Must be declared before DEFAULT: static fields initialize in textual order, and the DEFAULT
	 * initializer calls fromJson, which logs through this field when it fails.
	 */
	private static final Logger LOGGER = Logger.getLogger(Capabilities.class);

	/**
	 * Resource name used for DEFAULT, read once at class initialization; the system property
	 * cloudfiles.capabilities replaces it. Because it has no leading slash,
	 * Class.getResourceAsStream resolves it relative to this class's package.
	 */
	private static final String DEFAULT_CAPABILITIES = System.getProperty("cloudfiles.capabilities", "capabilities_v222.json");

	/**
	 * Parses capabilities from a JSON string. Only JsonSyntaxException is caught, logged together
	 * with the whole input text, and turned into null; any other runtime exception from Gson
	 * reaches the caller.
	 */
	public static Capabilities fromJson(String pValue) {

		Gson gson = new GsonBuilder().create();

		try {
			// Gson fills the final fields reflectively without calling the argument-taking
			// constructor below. Keys absent from the JSON leave their field null, zero or false,
			// and unknown keys are ignored.
			return gson.fromJson(pValue, Capabilities.class);
		}  catch (JsonSyntaxException e) {
			LOGGER.error("Unable to load capabilities from [" + pValue + "] error: " + e);
			return null;
		}

	}

	/**
	 * Parses capabilities from a UTF-8 byte stream and closes the stream whatever the outcome. Any
	 * Throwable is logged and turned into a null result, including the one thrown for a null
	 * stream, an I/O error or malformed JSON.
	 */
	public static Capabilities fromJson(InputStream pIs) {

		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(new InputStreamReader(pIs, "UTF-8"), Capabilities.class);
		} catch (Throwable t) {
			LOGGER.error("Unable to load capabilities, error: " + t);
			return null;
		} finally {
			if(pIs != null) {
				try {
					pIs.close();
				}
				catch(Exception e) {
					// Yeah, don't care;
				}
			}
		}
	}

	/**
	 * Null when the resource is missing: getResourceAsStream then returns null and fromJson turns
	 * the resulting failure into null. The static block below only logs that case, so code reading
	 * DEFAULT must check for null.
	 */
	public static final Capabilities DEFAULT = fromJson(Capabilities.class.getResourceAsStream(DEFAULT_CAPABILITIES));

	/*
	Test and init
	 */
	static {

		// Log error and continue - even if we can't load default
		// we should be able to continue with partial functionality
		if (DEFAULT == null) LOGGER.error("Unable to load default capabilities");

	}

	/*
    Immutable!!!
     */
	@SerializedName("formpost")
	private final FormPost mFormPost;
	/**
	 * This field and its neighbours each map one top-level JSON key. A null section means the key
	 * was absent or null in the document, which is how callers tell whether that feature section
	 * was reported.
	 */
	@SerializedName("bulk_delete")
	private final BulkDelete mBulkDelete;
	@SerializedName("container_quotas")
	private final ContainerQuotas mContainerQuotas;
	@SerializedName("tempurl")
	private final TempUrl mTempUrl;
	@SerializedName("bulk_upload")
	private final BulkUpload mBulkUpload;
	@SerializedName("slo")
	private final Slo mSlo;
	@SerializedName("account_quotas")
	private final AccountQuotas mAccountQuotas;
	@SerializedName("staticweb")
	private final StaticWeb mStaticWeb;
	@SerializedName("swift")
	private final Swift mSwift;

	/**
	 * Package-private constructor for building instances in code; Gson does not use it because it
	 * takes arguments. Arguments are stored as given, without null checks.
	 */
	Capabilities(

			final FormPost pFormPost,
			final BulkDelete pBulkDelete,
			final ContainerQuotas pContainerQuotas,
			final TempUrl pTempUrl,
			final BulkUpload pBulkUpload,
			final Slo pSlo,
			final AccountQuotas pAccountQuotas,
			final StaticWeb pStaticWeb,
			final Swift pSwift

	) {

		mFormPost = pFormPost;
		mBulkDelete = pBulkDelete;
		mContainerQuotas = pContainerQuotas;
		mTempUrl = pTempUrl;
		mBulkUpload = pBulkUpload;
		mSlo = pSlo;
		mAccountQuotas = pAccountQuotas;
		mStaticWeb = pStaticWeb;
		mSwift = pSwift;

	}

	public FormPost getFormPost() {
		return mFormPost;
	}

	public BulkDelete getBulkDelete() {
		return mBulkDelete;
	}

	public ContainerQuotas getContainerQuotas() {
		return mContainerQuotas;
	}

	public TempUrl getTempUrl() {
		return mTempUrl;
	}

	public BulkUpload getBulkUpload() {
		return mBulkUpload;
	}

	public Slo getSlo() {
		return mSlo;
	}

	public AccountQuotas getAccountQuotas() {
		return mAccountQuotas;
	}

	public StaticWeb getStaticWeb() {
		return mStaticWeb;
	}

	public Swift getSwift() {
		return mSwift;
	}

	/**
	 * Standard 31-based fold over the nine sections in a fixed order, with a null section
	 * contributing 0; int overflow simply wraps. It reads the same fields that equals compares, so
	 * equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccountQuotas == null) ? 0 : mAccountQuotas.hashCode());
		result = prime * result + ((mBulkDelete == null) ? 0 : mBulkDelete.hashCode());
		result = prime * result + ((mBulkUpload == null) ? 0 : mBulkUpload.hashCode());
		result = prime * result + ((mContainerQuotas == null) ? 0 : mContainerQuotas.hashCode());
		result = prime * result + ((mFormPost == null) ? 0 : mFormPost.hashCode());
		result = prime * result + ((mSlo == null) ? 0 : mSlo.hashCode());
		result = prime * result + ((mStaticWeb == null) ? 0 : mStaticWeb.hashCode());
		result = prime * result + ((mSwift == null) ? 0 : mSwift.hashCode());
		result = prime * result + ((mTempUrl == null) ? 0 : mTempUrl.hashCode());
		return result;
	}

	/**
	 * Compares field by field: two null sections match, a null and a non-null section do not, and
	 * two non-null sections defer to their own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// Capabilities.
		if (getClass() != obj.getClass())
			return false;
		Capabilities other = (Capabilities) obj;
		if (mAccountQuotas == null) {
			if (other.mAccountQuotas != null)
				return false;
		} else if (!mAccountQuotas.equals(other.mAccountQuotas))
			return false;
		if (mBulkDelete == null) {
			if (other.mBulkDelete != null)
				return false;
		} else if (!mBulkDelete.equals(other.mBulkDelete))
			return false;
		if (mBulkUpload == null) {
			if (other.mBulkUpload != null)
				return false;
		} else if (!mBulkUpload.equals(other.mBulkUpload))
			return false;
		if (mContainerQuotas == null) {
			if (other.mContainerQuotas != null)
				return false;
		} else if (!mContainerQuotas.equals(other.mContainerQuotas))
			return false;
		if (mFormPost == null) {
			if (other.mFormPost != null)
				return false;
		} else if (!mFormPost.equals(other.mFormPost))
			return false;
		if (mSlo == null) {
			if (other.mSlo != null)
				return false;
		} else if (!mSlo.equals(other.mSlo))
			return false;
		if (mStaticWeb == null) {
			if (other.mStaticWeb != null)
				return false;
		} else if (!mStaticWeb.equals(other.mStaticWeb))
			return false;
		if (mSwift == null) {
			if (other.mSwift != null)
				return false;
		} else if (!mSwift.equals(other.mSwift))
			return false;
		if (mTempUrl == null) {
			if (other.mTempUrl != null)
				return false;
		} else if (!mTempUrl.equals(other.mTempUrl))
			return false;
		return true;
	}

	/**
	 * Section carried only for its presence. It has no fields, so every instance equals every
	 * other and hashes to 0, and Capabilities.equals therefore only distinguishes whether the
	 * formpost key was present.
	 */
	static class FormPost {

		/*
        Immutable!!
         */

		FormPost() {

		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof FormPost;
		}

		@Override
		public int hashCode() {
			return 0;
		}

	}

	/**
	 * Limits read from max_failed_deletes and max_deletes_per_request in the bulk_delete section;
	 * each reads as 0 when its key is missing.
	 */
	static class BulkDelete {

		/*
        Immutable!!!
         */
		@SerializedName("max_failed_deletes")
		private final int mMaxFailedDeletes;
		@SerializedName("max_deletes_per_request")
		private final int mMaxDeletesPerRequest;

		protected BulkDelete(final int pMaxFailedDeletes, final int pMaxDeletesPerRequest) {
			mMaxFailedDeletes = pMaxFailedDeletes;
			mMaxDeletesPerRequest = pMaxDeletesPerRequest;
		}

		public int getMaxFailedDeletes() {
			return mMaxFailedDeletes;
		}

		public int getMaxDeletesPerRequest() {
			return mMaxDeletesPerRequest;
		}

		/**
		 * Example: max_deletes_per_request 10000 and max_failed_deletes 1000 give
		 * 31*(31+10000)+1000 = 311961.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + mMaxDeletesPerRequest;
			result = prime * result + mMaxFailedDeletes;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			BulkDelete other = (BulkDelete) obj;
			if (mMaxDeletesPerRequest != other.mMaxDeletesPerRequest)
				return false;
			if (mMaxFailedDeletes != other.mMaxFailedDeletes)
				return false;
			return true;
		}

	}

	/**
	 * Presence-only section, like FormPost: all instances are equal and hash to 0.
	 */
	static class ContainerQuotas {

		/*
        Immutable!!!!
         */

		ContainerQuotas() {

		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ContainerQuotas;
		}

		@Override
		public int hashCode() {
			return 0;
		}

	}

	/**
	 * Holds the methods array from the tempurl section; a missing key leaves it null.
	 */
	static class TempUrl {

		/*
        Immutable!!!
         */

		@SerializedName("methods")
		private final String[] mMethods;

		TempUrl(final String[] pMethods) {
			mMethods = pMethods;
		}

		public String[] getMethods() {
			return mMethods;
		}

		/**
		 * Arrays.hashCode hashes by element contents and order, giving 0 for a null array, which
		 * matches Arrays.equals below. The array's own hashCode would use identity, so two parsed
		 * copies would no longer hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(mMethods);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TempUrl other = (TempUrl) obj;
			// Order matters here: GET,PUT and PUT,GET are not equal.
			if (!Arrays.equals(mMethods, other.mMethods))
				return false;
			return true;
		}		

	}

	/**
	 * Limits from the bulk_upload section, with the same shape and equality rules as BulkDelete; a
	 * missing key reads as 0.
	 */
	static class BulkUpload {

		/*
        Immutable!!!!
         */

		@SerializedName("max_failed_extractions")
		private final int mMaxFailedExtractions;
		@SerializedName("max_containers_per_extraction")
		private final int mMaxContainersPerExtraction;

		BulkUpload(
				final int pMaxFailedExtractions,
				final int pMaxContainersPerExtraction) {

			mMaxFailedExtractions = pMaxFailedExtractions;
			mMaxContainersPerExtraction = pMaxContainersPerExtraction;
		}

		public int getMaxFailedExtractions() {
			return mMaxFailedExtractions;
		}

		public int getMaxContainersPerExtraction() {
			return mMaxContainersPerExtraction;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + mMaxContainersPerExtraction;
			result = prime * result + mMaxFailedExtractions;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			BulkUpload other = (BulkUpload) obj;
			if (mMaxContainersPerExtraction != other.mMaxContainersPerExtraction)
				return false;
			if (mMaxFailedExtractions != other.mMaxFailedExtractions)
				return false;
			return true;
		}

	}

	/**
	 * Three int limits from the slo section, each compared and hashed; a missing key reads as 0.
	 */
	static class Slo {

		/*
        Immutable!
         */
		@SerializedName("max_manifest_segments")
		private final int mMaxManifestSegments;
		@SerializedName("min_segment_size")
		private final int mMinSegmentSize;
		@SerializedName("max_manifest_size")
		private final int mMaxManifestSize;

		protected Slo(
				final int pMaxManifestSegments,
				final int pMinSegmentSize,
				final int pMaxManifestSize) {

			mMaxManifestSegments = pMaxManifestSegments;
			mMinSegmentSize = pMinSegmentSize;
			mMaxManifestSize = pMaxManifestSize;

		}

		public int getMaxManifestSegments() {
			return mMaxManifestSegments;
		}

		public int getMinSegmentSize() {
			return mMinSegmentSize;
		}

		public int getMaxManifestSize() {
			return mMaxManifestSize;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + mMaxManifestSegments;
			result = prime * result + mMaxManifestSize;
			result = prime * result + mMinSegmentSize;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Slo other = (Slo) obj;
			if (mMaxManifestSegments != other.mMaxManifestSegments)
				return false;
			if (mMaxManifestSize != other.mMaxManifestSize)
				return false;
			if (mMinSegmentSize != other.mMinSegmentSize)
				return false;
			return true;
		}

	}

	/**
	 * Presence-only section, like FormPost.
	 */
	static class AccountQuotas {

		/*
        Immutable!!
         */

		AccountQuotas() {

		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof AccountQuotas;
		}

		@Override
		public int hashCode() {
			return 0;
		}

	}

	/**
	 * Presence-only section, like FormPost.
	 */
	static class StaticWeb {

		/*
        Immutable!!!
         */		

		StaticWeb() {

		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof StaticWeb;
		}

		@Override
		public int hashCode() {
			return 0;
		}

	}

	/**
	 * Holds sixteen values from the swift key, including the policies array. max_file_size is a
	 * long so that values beyond the int range can parse; the other values are int, boolean or
	 * String.
	 */
	static class Swift {

		/*
        Immutable!!!
         */

		@SerializedName("max_file_size")
		private final long mMaxFileSize;
		@SerializedName("account_listing_limit")
		private final int mAccountListingLimit;
		@SerializedName("account_autocreate")
		private final boolean mAccountAutoCreate;
		@SerializedName("max_meta_count")
		private final int mMaxMetaCount;
		@SerializedName("max_meta_value_length")
		private final int mMaxMetaValueLength;
		@SerializedName("container_listing_limit")
		private final int mContainerListingLimit;
		@SerializedName("max_meta_overall_size")
		private final int mMaxMetaOverallSize;
		@SerializedName("version")
		private final String mVersion;
		@SerializedName("max_meta_name_length")
		private final int mMaxMetaNameLength;
		@SerializedName("max_header_size")
		private final int mMaxHeaderSize;
		/**
		 * Array of Policy entries; element order affects both equals and hashCode, since both go
		 * through Arrays.
		 */
		@SerializedName("policies")
		private final Policy[] mPolicies;
		@SerializedName("max_object_name_length")
		private final int mMaxObjectNameLength;
		@SerializedName("max_account_name_length")
		private final int mMaxAccountNameLength;
		@SerializedName("strict_cors_mode")
		private final boolean mStrictCorsMode;
		@SerializedName("allow_account_management")
		private final boolean mAllowAccountManagement;
		@SerializedName("max_container_name_length")
		private final int mMaxContainerNameLength;

		Swift(
				final long pMaxFileSize,
				final int pAccountListingLimit,
				final boolean pAccountAutoCreate,
				final int pMaxMetaCount,
				final int pMaxMetaValueLength,
				final int pContainerListingLimit,
				final int pMaxMetaOverallSize,
				final String pVersion,
				final int pMaxMetaNameLength,
				final int pMaxHeaderSize,
				final Policy[] pPolicies,
				final int pMaxObjectNameLength,
				final int pMaxAccountNameLength,
				final boolean pStrictCorsMode,
				final boolean pAllowAccountManagement,
				final int pMaxContainerNameLength) {

			mMaxFileSize = pMaxFileSize;
			mAccountListingLimit = pAccountListingLimit;
			mAccountAutoCreate = pAccountAutoCreate;
			mMaxMetaCount = pMaxMetaCount;
			mMaxMetaValueLength = pMaxMetaValueLength;
			mContainerListingLimit = pContainerListingLimit;
			mMaxMetaOverallSize = pMaxMetaOverallSize;
			mVersion = pVersion;
			mMaxMetaNameLength = pMaxMetaNameLength;
			mMaxHeaderSize = pMaxHeaderSize;
			mPolicies = pPolicies;
			mMaxObjectNameLength = pMaxObjectNameLength;
			mMaxAccountNameLength = pMaxAccountNameLength;
			mStrictCorsMode = pStrictCorsMode;
			mAllowAccountManagement = pAllowAccountManagement;
			mMaxContainerNameLength = pMaxContainerNameLength;

		}

		public long getMaxFileSize() {
			return mMaxFileSize;
		}

		public int getAccountListingLimit() {
			return mAccountListingLimit;
		}

		public boolean isAccountAutoCreate() {
			return mAccountAutoCreate;
		}

		public int getMaxMetaCount() {
			return mMaxMetaCount;
		}

		public int getMaxMetaValueLength() {
			return mMaxMetaValueLength;
		}

		public int getContainerListingLimit() {
			return mContainerListingLimit;
		}

		public int getMaxMetaOverallSize() {
			return mMaxMetaOverallSize;
		}

		public String getVersion() {
			return mVersion;
		}

		public int getMaxMetaNameLength() {
			return mMaxMetaNameLength;
		}

		public int getMaxHeaderSize() {
			return mMaxHeaderSize;
		}

		public Policy[] getPolicies() {
			return mPolicies;
		}

		public int getMaxObjectNameLength() {
			return mMaxObjectNameLength;
		}

		public int getMaxAccountNameLength() {
			return mMaxAccountNameLength;
		}

		public boolean isStrictCorsMode() {
			return mStrictCorsMode;
		}

		public boolean isAllowAccountManagement() {
			return mAllowAccountManagement;
		}

		public int getMaxContainerNameLength() {
			return mMaxContainerNameLength;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Booleans fold as 1231 for true and 1237 for false, the values Boolean.hashCode uses.
			result = prime * result + (mAccountAutoCreate ? 1231 : 1237);
			result = prime * result + mAccountListingLimit;
			result = prime * result + (mAllowAccountManagement ? 1231 : 1237);
			result = prime * result + mContainerListingLimit;
			result = prime * result + mMaxAccountNameLength;
			result = prime * result + mMaxContainerNameLength;
			// Folds the long into an int by xoring its high and low halves, as Long.hashCode does.
			// For example, 5368709120 has high half 1 and low half 0x40000000, giving 0x40000001 =
			// 1073741825.
			result = prime * result + (int) (mMaxFileSize ^ (mMaxFileSize >>> 32));
			result = prime * result + mMaxHeaderSize;
			result = prime * result + mMaxMetaCount;
			result = prime * result + mMaxMetaNameLength;
			result = prime * result + mMaxMetaOverallSize;
			result = prime * result + mMaxMetaValueLength;
			result = prime * result + mMaxObjectNameLength;
			result = prime * result + Arrays.hashCode(mPolicies);
			result = prime * result + (mStrictCorsMode ? 1231 : 1237);
			result = prime * result + ((mVersion == null) ? 0 : mVersion.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Swift other = (Swift) obj;
			if (mAccountAutoCreate != other.mAccountAutoCreate)
				return false;
			if (mAccountListingLimit != other.mAccountListingLimit)
				return false;
			if (mAllowAccountManagement != other.mAllowAccountManagement)
				return false;
			if (mContainerListingLimit != other.mContainerListingLimit)
				return false;
			if (mMaxAccountNameLength != other.mMaxAccountNameLength)
				return false;
			if (mMaxContainerNameLength != other.mMaxContainerNameLength)
				return false;
			if (mMaxFileSize != other.mMaxFileSize)
				return false;
			if (mMaxHeaderSize != other.mMaxHeaderSize)
				return false;
			if (mMaxMetaCount != other.mMaxMetaCount)
				return false;
			if (mMaxMetaNameLength != other.mMaxMetaNameLength)
				return false;
			if (mMaxMetaOverallSize != other.mMaxMetaOverallSize)
				return false;
			if (mMaxMetaValueLength != other.mMaxMetaValueLength)
				return false;
			if (mMaxObjectNameLength != other.mMaxObjectNameLength)
				return false;
			// Compares element by element through Policy.equals; two null arrays match.
			if (!Arrays.equals(mPolicies, other.mPolicies))
				return false;
			if (mStrictCorsMode != other.mStrictCorsMode)
				return false;
			if (mVersion == null) {
				if (other.mVersion != null)
					return false;
			} else if (!mVersion.equals(other.mVersion))
				return false;
			return true;
		}

	}

	/**
	 * One entry of the policies array: its name plus its default flag.
	 */
	static class Policy {

		/*
        Immutable!!!
         */
		@SerializedName("default")
		private final boolean mDefault;
		@SerializedName("name")
		private final String mName;

		Policy(final boolean pDefault, final String pName) {
			mDefault = pDefault;
			mName = pName;
		}

		public boolean isDefault() {
			return mDefault;
		}

		public String getName() {
			return mName;
		}

		/**
		 * Example: default true with a null name gives 31*(31+1231)+0 = 39122.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (mDefault ? 1231 : 1237);
			result = prime * result + ((mName == null) ? 0 : mName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Policy other = (Policy) obj;
			if (mDefault != other.mDefault)
				return false;
			if (mName == null) {
				if (other.mName != null)
					return false;
			} else if (!mName.equals(other.mName))
				return false;
			return true;
		}

	}

}
