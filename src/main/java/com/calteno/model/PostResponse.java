package com.calteno.model;

import java.util.List;

/**
 * One page of a category's posts; pages is the category's page count.
 */
public class PostResponse {

	private List<Post> posts;
	private int pages;

	public List<Post> getPosts() {
		return posts;
	}

	public int getPages() {
		return pages;
	}
}
