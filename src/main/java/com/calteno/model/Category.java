/*
 * One index entry as Gson fills it from the site's JSON; both fields are only read.
 */
package com.calteno.model;

public class Category {

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
