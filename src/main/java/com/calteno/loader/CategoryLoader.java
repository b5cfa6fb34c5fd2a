/*
 * Fetches the category index on the loader's background thread through Utils' shared client
 * configuration and parses a 200 answer into a CategoryResponse with Gson; MainActivity creates
 * it, forces the load and keeps only the listed ids from the result.
 */
package com.calteno.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.calteno.Constants;
import com.calteno.common.Utils;
import com.calteno.model.CategoryResponse;
import com.google.gson.Gson;

import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Loads the site's category index; null when it can't be had.
 */
public class CategoryLoader extends AsyncTaskLoader<CategoryResponse> {

	public CategoryLoader(Context context) {
		super(context);
	}

	@Override
	public CategoryResponse loadInBackground() {
		HttpGet get = new HttpGet(Constants.CATEGORY_FETCH_URL);
		try {
			HttpResponse response = Utils.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Any other status falls through to null, and so does any exception, a timeout or
				// unparseable JSON alike; MainActivity shows the categories error toast for both.
				return new Gson().fromJson(new InputStreamReader(response
						.getEntity().getContent()), CategoryResponse.class);
			}
		} catch (Exception e) {
		} finally {
			get.releaseConnection();
		}
		return null;
	}
}
