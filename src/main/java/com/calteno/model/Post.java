package com.calteno.model;

import android.text.Html;

/**
 * One wish as the site's JSON gives it; content is HTML.
 */
public class Post {

	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The HTML content as plain text, as it is shown and shared.
	 */
	public String getTextContent() {
		return Html.fromHtml(content).toString().trim();
	}
}
