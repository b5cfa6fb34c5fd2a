package com.calteno.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.calteno.Constants;
import com.calteno.adapter.PostListAdapter;
import com.calteno.loader.PostLoader;
import com.calteno.model.Post;
import com.calteno.model.PostResponse;
import com.calteno.shubhdiwaliwishes.R;

public class PostListFragment extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<PostResponse> {
 
	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {

		/**
		 * Callback for when an item has been selected.
		 * 
		 * @param post
		 *            The Post that was selected.
		 */
		public void onItemSelected(Post post);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		public void onItemSelected(Post post) {
		}
	};

	/**
	 * Never null: it falls back to the dummy while the fragment is detached.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
 
	View mListContainer;
	View mProgressContainer;
	boolean mListShown;
	public ListView postListView;

	public TextView categoryTitle;
	public LinearLayout errorPanel;

	public View loadMoreView;
	public View listHeaderView;
	
	public ProgressBar mProgressBarLoadMore;

	/**
	 * The instance is retained so adapter paging state survives recreation. The promo post (id -1)
	 * is appended after every loaded page.
	 */
	public PostListFragment() {
		setRetainInstance(true);
		
		crossPromotePost = new Post();
		crossPromotePost.setId(-1);
		crossPromotePost.setContent(Constants.CROSS_PROMOTE_PITCH);
	}

	Post crossPromotePost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int INTERNAL_EMPTY_ID = 0x00ff0001;
		
		View v = inflater.inflate(R.layout.post_list_fragment, container, false);
		View internalEmpty = v.findViewById(R.id.internalEmpty);
		internalEmpty.setId(INTERNAL_EMPTY_ID);

		postListView = (ListView) v.findViewById(android.R.id.list);

		mListContainer = v.findViewById(R.id.listContainer);
		categoryTitle = (TextView) v.findViewById(R.id.categoryTitle);
		
		mProgressContainer = v.findViewById(R.id.progressContainer);
		// Starts true so the first setListShown(false) really switches to the progress view
		// instead of returning early.
		mListShown = true;
		
		loadMoreView = inflater.inflate(R.layout.load_more_footer, null, false);
		
		mProgressBarLoadMore = (ProgressBar) loadMoreView.findViewById(R.id.load_more_progressBar);
		errorPanel = (LinearLayout) loadMoreView.findViewById(R.id.errorPanel);

		
		// Header and footer shift item positions. Clicks on them yield no Post, and the catch in
		// onListItemClick drops those clicks.
		postListView.addFooterView(loadMoreView);

		listHeaderView = inflater.inflate(R.layout.list_header, null, false);
		// Replaces the categoryTitle found in the main layout; from here on the field refers to
		// the header's TextView.
		categoryTitle = (TextView) listHeaderView.findViewById(R.id.categoryTitle);
		postListView.addHeaderView(listHeaderView);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setListShown(false);
		// Loader 0 is started only when there is no saved state.
		if (savedInstanceState == null) {
			getActivity().getSupportLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);
		try {
			mCallbacks
					.onItemSelected((Post) listView.getItemAtPosition(position));
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Control whether the list is being displayed. You can make it not
	 * displayed if you are waiting for the initial data to show in it. During
	 * this time an indeterminant progress indicator will be shown instead. Note
	 * that because this fragment only displays a list, you do not need to
	 * manipulate this yourself; the framework will take care of attaching it to
	 * the fragment when the list data is available.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress
	 *            indicator. The initial value is true.
	 * @param animate
	 *            If true, an animation will be used to transition to the new
	 *            state.
	 */
	public void setListShown(boolean shown, boolean animate) {
		// Returns early when already in the requested state, so animations are not replayed.
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			}
			mProgressContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	@Override
	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	@Override
	public Loader<PostResponse> onCreateLoader(int id, Bundle args) {
			// Category and page come from the list adapter, so the adapter must be set before the
			// loader is created. forceLoad starts the fetch at once.
			PostLoader postLoader = new PostLoader(getActivity(),
					((PostListAdapter) getListAdapter()).category.getId(),
					((PostListAdapter) getListAdapter()).pageNo);
			
			postLoader.forceLoad();
			return postLoader;
	}
	
	@Override
    public void onLoadFinished(Loader<PostResponse> loader, PostResponse postResponse) {
        // The progress view is hidden on every outcome. A null response means failure, and the
        // error panel is shown in the footer.
        setListShown(true);
        if(postResponse == null) {
        	showErrorPanel();
        	return;
        }
        
        // An empty page returns without advancing pageNo, so the same page can be requested again.
        if(postResponse.getPosts() == null || postResponse.getPosts().isEmpty()) {
        	return;
        }
        
        PostLoader ploader = (PostLoader)loader;
        
        // ignore results loaded for a category other than the list's one
        if(ploader.categoryId != ((PostListAdapter) getListAdapter()).category.getId()) {
        	return;
        }
        
        // The total page count is taken from the first response only.
        if (((PostListAdapter) getListAdapter()).totalPageNo == -1) {
			((PostListAdapter) getListAdapter()).totalPageNo = postResponse.getPages();
		}
		
		((PostListAdapter) getListAdapter()).pageNo++;

		// Each page ends with one promo row: 8 posts plus 1. It goes into the adapter's list, not
		// the response's, as the cache keeps the response.
		((PostListAdapter) getListAdapter()).posts.addAll(postResponse.getPosts());
		((PostListAdapter) getListAdapter()).posts.add(crossPromotePost);
		((PostListAdapter) getListAdapter()).notifyDataSetChanged(); 
		
		initFooterView();
    }
 
    @Override
    public void onLoaderReset(Loader<PostResponse> loader) {
    }

	/**
	 * The footer stays visible while the total is unknown or pages remain, and is hidden once
	 * pageNo passes totalPageNo.
	 */
	public void initFooterView() {
		if (((PostListAdapter) getListAdapter()).totalPageNo == -1) {
			loadMoreView.setVisibility(View.VISIBLE);
		} else {
			if (((PostListAdapter) getListAdapter()).pageNo > ((PostListAdapter) getListAdapter()).totalPageNo) {
				loadMoreView.setVisibility(View.GONE);
			} else {
				loadMoreView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Shows the loading spinner in the footer again and hides the error panel.
	 */
	public void hideErrorPanel() {
		mProgressBarLoadMore.setVisibility(View.VISIBLE);
		errorPanel.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Both the spinner and the error panel sit in the footer, so the footer itself is forced
	 * visible.
	 */
	public void showErrorPanel() {
		mProgressBarLoadMore.setVisibility(View.GONE);
		errorPanel.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.VISIBLE);

	}
}
