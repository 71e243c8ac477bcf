/*
 * Caches server settings per URI host for a fixed period, loading them through a caller-supplied
 * function when an entry is missing or stale. A lazily created single instance holds a map guarded
 * by a fair lock. The static getServerSettings forwards to getSettings, which on a miss calls the
 * loader, stores a non-null result with a nanoTime stamp, then removes all expired entries. The
 * expiry in milliseconds is read once from a system property at class load.
 */
package com.prirono.client.cloudfiles;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class ServerSettingsCache {
	private static final Logger LOGGER = Logger.getLogger(ServerSettingsCache.class);
	private static final String DEFAULT_CAPABILITY_EXPIRATION_PROP = "cloudfiles.capability.expiration";
	/**
	 * 1 * 60 * 60 * 1000 gives 3,600,000 ms, one hour.
	 */
	private static final long DEFAULT_CAPABILITY_EXPIRATION_DEF = 1 * 60 * 60 * 1000; // milliseconds
	private static final long CAPABILITY_EXPIRATION;

	private static ServerSettingsCache SERVERS_SETTINGS;

    private Map<String, CachedView<ServerSettings>> mServerSettings;

	private synchronized static ServerSettingsCache getServerSettingsCache() {
		if(SERVERS_SETTINGS == null) { SERVERS_SETTINGS = new ServerSettingsCache(); }
		return SERVERS_SETTINGS;
	}
	
	/**
	 * A missing entry counts as expired. The age is the nanoTime difference truncated to
	 * milliseconds, and the test is strictly greater, so with the default an entry aged
	 * 3,600,000,900,000 ns becomes 3,600,000 ms and is still live.
	 */
	private static boolean isExpired(CachedView<?> pView) {
		if(pView == null) { return true; }
		return TimeUnit.MILLISECONDS.convert(System.nanoTime() - pView.getNanoTs(), TimeUnit.NANOSECONDS) > CAPABILITY_EXPIRATION; 
	}

	public static ServerSettings getServerSettings(URI pUri, Function<URI, ServerSettings> pCall) {
		return getServerSettingsCache().getSettings(pUri, pCall);
	}
	
	/**
	 * The lock is held across the loader call, so concurrent callers for an uncached host queue
	 * behind the first, and each later one finds the fresh entry instead of loading again.
	 */
	private final Lock mSettingLock = new ReentrantLock(true);
	
	static {
		final String exp = System.getProperty(DEFAULT_CAPABILITY_EXPIRATION_PROP);

		long val = DEFAULT_CAPABILITY_EXPIRATION_DEF;
		
		if(exp != null) {
			try { 
				val = Long.parseLong(exp); 
			} catch(final Exception pExc) {
				// On a value that does not parse, the error is logged and the one-hour default
				// stays.
				LOGGER.error(new StringBuilder().
						append("Error parsing [").append(exp).append("] for property [").append(DEFAULT_CAPABILITY_EXPIRATION_PROP).append("]").toString());
			}
		}
		
		CAPABILITY_EXPIRATION = val;
	}
	
    private ServerSettingsCache() {
        mServerSettings = new HashMap<String, CachedView<ServerSettings>>();
    }
    
    ServerSettings getSettings(URI pUri, final Function<URI, ServerSettings> pCall) {
    	// The key is the host alone, so URIs that differ only in port or path share one entry. A
    	// null host is never stored, so every lookup calls pCall and returns its result.
    	String host = pUri.getHost();
    	mSettingLock.lock();
    	try {
	    	CachedView<ServerSettings> view = mServerSettings.get(host); 
	    	
		    // If pCall is null or returns null, view still holds the stale entry, so its old
		    // settings are returned even though the sweep below drops it from the map.
		    if(isExpired(view)) {
		        if(pCall != null) {
		
		        	final ServerSettings result = pCall.apply(pUri);
		        	
		            if(result != null) {
		            	view = setSettings(host, result);
		            }
		        }
		
		    	// purge any expired views
		    	
		        Iterator<String> it = mServerSettings.keySet().iterator();
		        
		        while(it.hasNext()) {
		        	
		        	final String k = it.next();
		        	
		        	if(isExpired(mServerSettings.get(k))) {
		        		it.remove();
		        	}
		        }
		    }
        	
		    return view == null ? null : view.getCached(); 
    	} finally {
    		mSettingLock.unlock();
    	}
    }

    private CachedView<ServerSettings> setSettings(String pHost, ServerSettings pSettings) {
        if (pSettings == null) return null;
        CachedView<ServerSettings> view = new CachedView<ServerSettings>(pSettings);
        if (pHost != null) mServerSettings.put(pHost, view);
        return view;
    }
    
    private static class CachedView<T> {
        private final T mCached;
        private final long mNanoTs;

        CachedView(T pCached) {
            mCached = pCached;
            // The stamp is taken after the loader returns, so expiry counts from when loading
            // finished.
            mNanoTs = System.nanoTime();
        }

        public T getCached() {
            return mCached;
        }

        public long getNanoTs() {
            return mNanoTs;
        }
    }
 
    /**
     * Functional interface used to compute a value that may then be cached.
     */
    public interface Function<T,R> {
    	R apply(T pInput);
    }
}
