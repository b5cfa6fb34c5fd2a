/*
 * Loads one page of a category's posts, first from an in-memory response cache keyed by the
 * request URL, otherwise by an HTTP GET whose JSON body Gson parses into a PostResponse.
 * AsyncTaskLoader runs loadInBackground on a worker thread. Results holding posts are stored back
 * in the cache, and a failed fetch yields null.
 */
package com.calteno.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.calteno.Constants;
import com.calteno.common.Utils;
import com.calteno.model.PostResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class PostLoader extends AsyncTaskLoader<PostResponse> {

	private PostResponse postResponse;
	public int categoryId;
	public int pageNo;

	public PostLoader(final Context context, final int categoryId, final int pageNo) {
		super(context);
		this.categoryId = categoryId;
		this.pageNo = pageNo;
	}

	@Override
	public PostResponse loadInBackground() {
		// The cache key is the full request URL, so the GET and put strings must match it
		// character for character or lookups miss.
		postResponse = Utils.getResponseMemoryCache().get(
				"http://smsposts.example/?json=get_category_posts_android_hos&count=" + Constants.POSTS_PER_VIEW + "&page=" + pageNo + "&id=" + categoryId);
		if (postResponse != null) {
			return postResponse;
		}

		HttpClient client = Utils.getHttpClient();
		HttpGet get = new HttpGet("http://smsposts.example/?json=get_category_posts_android_hos&count=" + Constants.POSTS_PER_VIEW + "&page=" + pageNo
				+ "&id=" + categoryId);
		try {
			HttpResponse response = client.execute(get);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any other status leaves postResponse null, as the cache miss set it, so the caller
			// receives null and nothing is cached.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				Gson gson = new Gson();
				postResponse = gson.fromJson(
						new BufferedReader(new InputStreamReader(content), 8192), PostResponse.class);
			}
		} catch (ClientProtocolException e) {
			// On any failure the result is null and nothing is cached; finally still releases the
			// connection before the return completes.
			return postResponse;
		} catch (IOException e) {
			return postResponse;
		} catch (Exception e) {
			return postResponse;
		} finally {
			get.releaseConnection();
		}
		// Only cache responses that actually contain posts
		if (postResponse != null && postResponse.getPosts() != null && !postResponse.getPosts().isEmpty()) {
			Utils.getResponseMemoryCache().put(
					"http://smsposts.example/?json=get_category_posts_android_hos&count=" + Constants.POSTS_PER_VIEW + "&page=" + pageNo + "&id="
							+ categoryId,
					postResponse);
		}
		return postResponse;
	}

}
