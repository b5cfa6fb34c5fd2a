/*
 * Feeds a ListView with category titles read straight from MainActivity's static categories list.
 * Each row is inflated from category_row, or reused when one is passed in, and its background is
 * striped by position.
 */
package com.calteno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteno.Constants;
import com.calteno.activity.MainActivity;
import com.calteno.model.Category;
import com.calteno.shubhdiwaliwishes.R;

public class CategoryListAdapter extends BaseAdapter {

	private Context context;

	public CategoryListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count and items are read live from the shared static list. Whoever changes that list
		// must call notifyDataSetChanged so the view stays in step.
		return MainActivity.categories.size();
	}

	@Override
	public Object getItem(int index) {
		return MainActivity.categories.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Category category = MainActivity.categories.get(index);

		RelativeLayout categoryRow = null;
		// The list passes a recycled row when it has one, so a layout is only inflated when no row
		// is offered.
		if (convertView == null) {
			categoryRow = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.category_row, parent, false);
		} else {
			categoryRow = (RelativeLayout) convertView;
		}

		TextView titleTextView = (TextView) categoryRow
				.findViewById(R.id.categoryTitle);
		titleTextView.setText(category.getTitle());

		// Even positions (0, 2, ...) get the alternate color and odd positions get white. The
		// color is set on every call because a recycled row keeps its previous background.
		if (index % 2 == 0) {
			categoryRow.setBackgroundColor(Constants.ALT_ROW_COLOR);
		} else {
			categoryRow.setBackgroundColor(Constants.ROW_COLOR);
		}
		
		return categoryRow;
	}
}
