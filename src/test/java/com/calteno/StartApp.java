/*
 * Runs the app once and prints its screen: Stands.launch returns only after page 1 of the first
 * category is in the list adapter, so the printout never sees an empty list.
 */
package com.calteno;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calteno.activity.MainActivity;
import com.calteno.adapter.CategoryListAdapter;
import com.calteno.fragment.PostListFragment;
import com.calteno.shubhdiwaliwishes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (the README's start command): with the
 * stand-ins running, launches MainActivity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		Stands.start();
		MainActivity activity = Stands.launch();

		System.out.println("Categories (action bar list):");
		// A second adapter, built with the activity just as MainActivity builds the action bar's,
		// gives the rows to print.
		CategoryListAdapter categories = new CategoryListAdapter(activity);
		for (int i = 0; i < categories.getCount(); i++) {
			System.out.println("  " + text(categories.getView(i, null, null), R.id.categoryTitle));
		}

		PostListFragment fragment = Stands.fragment(activity);
		System.out.println("List header: " + fragment.categoryTitle.getText());
		ListAdapter posts = fragment.getListAdapter();
		for (int i = 0; i < posts.getCount(); i++) {
			// Rendering the last rows is what MainActivityTest uses to ask for the next page; this
			// loop never runs the main looper, so such a load is not delivered and only what is
			// already loaded is printed.
			System.out.println("  " + text(posts.getView(i, null, fragment.postListView), R.id.postContent));
		}
	}

	/**
	 * Throws if the row has no TextView with that id.
	 */
	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
