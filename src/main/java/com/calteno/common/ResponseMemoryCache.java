/*
 * Keeps loaded PostResponse objects in a synchronized map keyed by string. Each value is wrapped
 * in a SoftReference so it can be reclaimed under memory pressure.
 */
package com.calteno.common;

import com.calteno.model.PostResponse;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResponseMemoryCache {
	
	private Map<String, SoftReference<PostResponse>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<PostResponse>>());
	
	public PostResponse get(String id) {
		SoftReference<PostResponse> ref = cache.get(id);
		if (ref == null)
			return null;

		// Returns null both for an unknown id and for a reclaimed entry, so callers must treat
		// null as a miss.
		return ref.get();
	}

	public void put(String id, PostResponse response) {
		cache.put(id, new SoftReference<PostResponse>(response));
	}

	public void clear() {
		cache.clear();
	}
}
