/*
 * Drives MainActivity against the content-site server under Robolectric. Each test starts the
 * servers, empties the shared response cache, launches and usually waits for page 1, then checks
 * the categories, paging, switching, load errors, sharing and the rating dialog. Loads finish on
 * other threads, so results are awaited through Stands.await. siteDown moves the JVM's proxy port
 * to 1 so that later requests fail, and tearDown moves it back.
 */
package com.calteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calteno.Stands;
import com.calteno.adapter.PostListAdapter;
import com.calteno.common.Utils;
import com.calteno.fragment.PostListFragment;
import com.calteno.shubhdiwaliwishes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Stands.start();
		// The cache is static and outlives each test in the JVM; without clearing it, a page
		// loaded by an earlier test would still arrive while the site is down.
		Utils.getResponseMemoryCache().clear();
	}

	@After
	public void tearDown() {
		// site.port exists only while siteDown(true) is in effect, so a test that fails midway
		// still leaves the proxy working for the next one.
		if (System.getProperty("site.port") != null) {
			siteDown(false);
		}
	}

	PostListFragment start() throws Exception {
		activity = Stands.launch();
		return Stands.fragment(activity);
	}

	PostListAdapter adapter() {
		return Stands.adapter(activity);
	}

	@Test
	public void startShowsListedCategoriesAndFirstPage() throws Exception {
		PostListFragment fragment = start();
		// The index may list more categories; only those whose ids are in Constants.CATEGORY_IDS
		// survive, in the index's order.
		assertEquals(3, MainActivity.categories.size());
		assertEquals("Diwali Wishes", MainActivity.categories.get(0).getTitle());
		assertEquals("Diwali SMS", MainActivity.categories.get(1).getTitle());
		assertEquals("Lakshmi Puja", MainActivity.categories.get(2).getTitle());
		assertEquals("Diwali Wishes", fragment.categoryTitle.getText().toString());
		assertEquals(9, adapter().posts.size());
		assertEquals("May the lights of Diwali fill your home with joy.", adapter().posts.get(0).getTextContent());
		// The ninth entry's id is -1; ids from the site are category id * 1000 + index + 1, which
		// is 5001 for the first post of category 5, so a site post is never negative.
		assertEquals(-1, adapter().posts.get(8).getId());
	}

	void awaitPosts(int count) throws Exception {
		Stands.await(() -> adapter().posts.size() == count);
	}

	/**
	 * Makes the app's proxy, the content site, unreachable, or reachable again.
	 */
	void siteDown(boolean down) {
		if (down) {
			// The real port is kept in site.port; nothing is expected to listen on port 1 of the
			// proxy host, so connections fail.
			System.setProperty("site.port", System.getProperty("http.proxyPort"));
			System.setProperty("http.proxyPort", "1");
		} else {
			// clearProperty returns the saved port, so the proxy gets it back and site.port is
			// removed in one step.
			System.setProperty("http.proxyPort", System.clearProperty("site.port"));
		}
	}

	@Test
	public void pagingAppendsPagesAndHidesFooterAfterTheLast() throws Exception {
		PostListFragment fragment = start();
		assertEquals(View.VISIBLE, fragment.loadMoreView.getVisibility());
		// Rendering the third row from the end asks for the next page, which here brings the list
		// to 12 entries.
		adapter().getView(adapter().getCount() - 3, null, fragment.postListView);
		awaitPosts(12);
		assertEquals("Light a lamp of love this Diwali.", adapter().posts.get(10).getTextContent());
		// After the last page the footer is gone, so no further load is offered.
		assertEquals(View.GONE, fragment.loadMoreView.getVisibility());

		// page 1 of the first category now comes from the cache
		siteDown(true);
		activity.onNavigationItemSelected(1, 1);
		activity.onNavigationItemSelected(0, 0);
		awaitPosts(9);
	}

	@Test
	public void pickingAnotherCategorySwitchesTheList() throws Exception {
		PostListFragment fragment = start();
		// The header title changes at once in onNavigationItemSelected, before the new page loads.
		activity.onNavigationItemSelected(1, 1);
		assertEquals("Diwali SMS", fragment.categoryTitle.getText().toString());
		awaitPosts(3);
		assertEquals("Crackers, colours and cheer to you!", adapter().posts.get(1).getTextContent());
		// This category fits in one page, so the footer is hidden straight away.
		assertEquals(View.GONE, fragment.loadMoreView.getVisibility());
	}

	@Test
	public void failedLoadShowsErrorPanelAndRetryLoads() throws Exception {
		PostListFragment fragment = start();
		siteDown(true);
		// Category 2 was never loaded and the cache was cleared in setUp, so its page 1 must come
		// from the unreachable site and fails.
		activity.onNavigationItemSelected(2, 2);
		Stands.await(() -> fragment.errorPanel.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, fragment.mProgressBarLoadMore.getVisibility());

		siteDown(false);
		// The retry control hides the error panel synchronously and then restarts the loader,
		// which now reaches the site again.
		fragment.loadMoreView.findViewById(R.id.retry).performClick();
		assertEquals(View.GONE, fragment.errorPanel.getVisibility());
		awaitPosts(2);
		assertEquals("Jai Maa Lakshmi!", adapter().posts.get(0).getTextContent());
	}

	@Test
	public void missingCategoryIndexIsToldInAToast() throws Exception {
		// The index fetch fails, CategoryLoader gives null, and onLoadFinished shows the toast;
		// the loader finishes on another thread, so the toast is awaited.
		siteDown(true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stands.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.categories_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAPostSharesItsText() throws Exception {
		PostListFragment fragment = start();
		// A click at position 0 starts no activity; the later click yields a chooser that wraps an
		// ACTION_SEND carrying the post's plain text.
		fragment.postListView.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		fragment.postListView.performItemClick(null, 2, 2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Wishing you a sparkling Diwali & a bright new year.",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * The looper is idled first so that dialogs still pending from earlier launches are already
	 * counted; a dialog is returned only if this launch showed a new one.
	 */
	AlertDialog launch() {
		shadowOf(Looper.getMainLooper()).idle();
		int shown = ShadowDialog.getShownDialogs().size();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ShadowDialog.getShownDialogs().size() > shown
				? (AlertDialog) ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void rateDialogFromTheFifthLaunch() throws Exception {
		// Launch counts live in the default shared preferences, starting empty in each test;
		// launches 1 to 4 stay below the threshold and the fifth shows the dialog.
		for (int i = 1; i < 5; i++) {
			assertNull(launch());
		}
		AlertDialog dialog = launch();
		TextView message = (TextView) shadowOf(dialog).getView();
		assertEquals("If you enjoy using our app, please take a moment to rate it. Thanks for your support!",
				message.getText().toString());
		assertEquals(0xFFFFFFFF, message.getCurrentTextColor());

		// Remind resets the count to 0, so the next launch counts 1 and shows nothing, launches 2
		// to 4 stay quiet, and the fifth asks again.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertNull(launch());
		for (int i = 2; i < 5; i++) {
			launch();
		}
		launch().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's buttons deliver their clicks through a handler message, so the looper is
		// idled before the market intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.calteno.shubhdiwaliwishes", market.getDataString());
		// Rate set the do-not-show flag, so countLaunch returns before counting and no dialog ever
		// comes back.
		for (int i = 0; i < 5; i++) {
			assertNull(launch());
		}
	}

	@Test
	public void rateDialogOptOutStopsAsking() throws Exception {
		for (int i = 1; i < 5; i++) {
			launch();
		}
		// Opting out sets the same do-not-show flag as Rate, but without starting the market
		// intent.
		launch().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 5; i++) {
			assertNull(launch());
		}
	}
}
