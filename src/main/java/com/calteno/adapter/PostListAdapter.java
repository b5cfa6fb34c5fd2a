/*
 * Holds one category's posts for a paged list and renders each post as a text row. Drawing a row
 * near the end of the list asks MainActivity to restart its loader for the next page. pageNo and
 * totalPageNo are public paging state that the loader callbacks update as pages arrive. A post
 * whose id is -1 is drawn as a highlighted promotion row instead of a striped one.
 */
package com.calteno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteno.Constants;
import com.calteno.activity.MainActivity;
import com.calteno.model.Category;
import com.calteno.model.Post;
import com.calteno.shubhdiwaliwishes.R;

import java.util.LinkedList;
import java.util.List;

public class PostListAdapter extends BaseAdapter {

	private MainActivity activity = null;

	public List<Post> posts = null;
	private LayoutInflater inflater = null;

	public int pageNo;
	public int totalPageNo;

	public Category category;

	public PostListAdapter(MainActivity a, Category c) {
		activity = a;
		category = c;
		posts = new LinkedList<Post>();

		// Pages are numbered from 1. A totalPageNo of -1 means no page has reported the total yet,
		// so no automatic load happens.
		pageNo = 1;
		totalPageNo = -1;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return posts.size();
	}

	public Object getItem(int position) {
		return posts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// Get a View that displays the data at the specified position in the data
	// set.
	public View getView(int position, View convertView, ViewGroup parent) {
		// Drawing the third-last row asks for the next page, but only once the total is known and
		// pages remain. For example, with 9 rows loaded, drawing position 6 triggers the load when
		// pageNo is at most totalPageNo.
		if (position == getCount() - 3) {
			if (totalPageNo != -1) {
				if (pageNo <= totalPageNo) {
					activity.restartLoader();
				}
			}
		}

		Post post = posts.get(position);
		RelativeLayout postRow = null;
		if (convertView == null) {
			postRow = (RelativeLayout) inflater.inflate(R.layout.post_row,
					parent, false);
		} else {
			postRow = (RelativeLayout) convertView;
		}

		TextView contentTextView = (TextView) postRow
				.findViewById(R.id.postContent);
		contentTextView.setText(post.getTextContent());

		// An id of -1 marks the promotion row, which gets white bold text on the promotion red and
		// no striping.
		if (post.getId() == -1) {
			contentTextView.setTextColor(Color.WHITE);
			contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
			postRow.setBackgroundColor(Constants.CROSS_PROMOTE_ROW_COLOR);
		} else {
			// Both branches set text color and typeface because a recycled row may last have been
			// a promotion row.
			contentTextView.setTextColor(Constants.DEFAULT_TEXT_COLOR);
			contentTextView.setTypeface(Typeface.SANS_SERIF);

			if (position % 2 == 0) {
				postRow.setBackgroundColor(Constants.ALT_ROW_COLOR);
			} else {
				postRow.setBackgroundColor(Constants.ROW_COLOR);
			}
		}
		return postRow;
	}
}
