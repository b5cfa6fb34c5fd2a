/*
 * Gson target for the index; categories stays null when the JSON has no such key.
 */
package com.calteno.model;

import java.util.List;

/**
 * The site's category index.
 */
public class CategoryResponse {

	private List<Category> categories;

	public List<Category> getCategories() {
		return categories;
	}
}
