package com.calteno.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bellalix.PropertyLoader;
import com.calteno.Constants;
import com.calteno.adapter.CategoryListAdapter;
import com.calteno.adapter.PostListAdapter;
import com.calteno.fragment.PostListFragment;
import com.calteno.loader.CategoryLoader;
import com.calteno.model.Category;
import com.calteno.model.CategoryResponse;
import com.calteno.model.Post;
import com.calteno.shubhdiwaliwishes.R;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements
		PostListFragment.Callbacks, ActionBar.OnNavigationListener,
		LoaderManager.LoaderCallbacks<CategoryResponse> {

	/**
	 * The categories of the site's index whose ids are in Constants.CATEGORY_IDS, in the index's
	 * order.
	 */
	public static List<Category> categories = new ArrayList<Category>();

	/**
	 * Loader 0 belongs to PostListFragment.
	 */
	private static final int CATEGORY_LOADER_ID = 1;

	private PostListFragment postListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (PropertyLoader.getInstance().hasCredentials()
				&& !GCMRegistrar.isRegisteredOnServer(this)) {
			GCMRegistrar.register(this, PropertyLoader.getInstance().getSenderId());
		}

		countLaunch();
		getSupportLoaderManager().initLoader(CATEGORY_LOADER_ID, null, this);
	}

	@Override
	public Loader<CategoryResponse> onCreateLoader(int id, Bundle args) {
		CategoryLoader categoryLoader = new CategoryLoader(this);
		categoryLoader.forceLoad();
		return categoryLoader;
	}

	/**
	 * Fills the categories and hands them to the action bar's list navigation, which then picks
	 * the first one.
	 */
	@Override
	public void onLoadFinished(Loader<CategoryResponse> loader, CategoryResponse response) {
		categories.clear();
		if (response != null && response.getCategories() != null) {
			for (Category category : response.getCategories()) {
				for (int id : Constants.CATEGORY_IDS) {
					if (category.getId() == id) {
						categories.add(category);
					}
				}
			}
		}
		if (categories.isEmpty()) {
			Toast.makeText(this, R.string.categories_error, Toast.LENGTH_SHORT).show();
			return;
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new CategoryListAdapter(this), this);
	}

	@Override
	public void onLoaderReset(Loader<CategoryResponse> loader) {
	}

	/**
	 * Shows the picked category's posts from page 1. The fragment is added with the first pick;
	 * its adapter is always set before its loader is created. The navigation may report the
	 * shown category again, which changes nothing.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Category category = categories.get(itemPosition);
		if (postListFragment == null) {
			postListFragment = new PostListFragment();
			postListFragment.setListAdapter(new PostListAdapter(this, category));
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, postListFragment).commit();
			getSupportFragmentManager().executePendingTransactions();
		} else if (((PostListAdapter) postListFragment.getListAdapter()).category != category) {
			postListFragment.setListAdapter(new PostListAdapter(this, category));
			postListFragment.hideErrorPanel();
			restartLoader();
		}
		postListFragment.categoryTitle.setText(category.getTitle());
		return true;
	}

	/**
	 * Loads the page that the list adapter asks for next. A load still running is dropped: the
	 * support library would keep it and hold back the new loader, whose own load, started as soon
	 * as the fragment creates it, would then never be delivered.
	 */
	public void restartLoader() {
		getSupportLoaderManager().destroyLoader(0);
		getSupportLoaderManager().initLoader(0, null, postListFragment);
	}

	/**
	 * The retry control in the list footer's error panel.
	 */
	public void onRetry(View view) {
		postListFragment.hideErrorPanel();
		restartLoader();
	}

	@Override
	public void onItemSelected(Post post) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, post.getTextContent());
		startActivity(Intent.createChooser(share, getString(R.string.share_via)));
	}

	/**
	 * Counts this launch and, from ASK_FOR_RATING_LAUNCHES_COUNT launches on, asks for a rating
	 * until the user rates or opts out. Remind starts the count over.
	 */
	private void countLaunch() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean(Constants.RATING_DO_NOT_SHOW_PREF, false)) {
			return;
		}
		int launches = prefs.getInt(Constants.LAUNCH_COUNT, 0) + 1;
		prefs.edit().putInt(Constants.LAUNCH_COUNT, launches).commit();
		if (launches < Constants.ASK_FOR_RATING_LAUNCHES_COUNT) {
			return;
		}

		TextView message = new TextView(this);
		message.setText(Constants.RATEIT_DIALOG_MESSAGE);
		message.setTextColor(Color.parseColor(Constants.RATEIT_DIALOG_MESSAGE_COLOR));
		message.setBackgroundColor(Color.DKGRAY);
		message.setPadding(20, 20, 20, 20);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = prefs.edit();
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					editor.putInt(Constants.LAUNCH_COUNT, 0);
				} else {
					editor.putBoolean(Constants.RATING_DO_NOT_SHOW_PREF, true);
				}
				editor.commit();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName())));
				}
			}
		};

		new AlertDialog.Builder(this).setTitle(Constants.RATEIT_DIALOG_TITLE)
				.setView(message)
				.setPositiveButton(Constants.RATEIT_DIALOG_RATE_BUTTON, listener)
				.setNeutralButton(Constants.RATEIT_DIALOG_REMIND_BUTTON, listener)
				.setNegativeButton(Constants.RATEIT_DIALOG_OPTOUT_BUTTON, listener).show();
	}
}
