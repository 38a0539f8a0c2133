package com.actionbarsherlock.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Stand-in for ActionBarSherlock's SherlockFragment as this app's fork uses it: a support-v4
 * fragment that takes part in its SherlockFragmentActivity's options menu (it has a menu from the
 * start) through onCreateOptionsMenu(Menu, MenuInflater), which calls onCreateOptionsMenu(Menu),
 * and onOptionsItemSelected(MenuItem).
 */
public class SherlockFragment extends Fragment {

	public SherlockFragment() {
		setHasOptionsMenu(true);
	}

	public SherlockFragmentActivity getSherlockActivity() {
		return (SherlockFragmentActivity) getActivity();
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu panel, android.view.MenuInflater inflater) {
		SherlockFragmentActivity activity = getSherlockActivity();
		onCreateOptionsMenu(activity.getMenu(), activity.getSupportMenuInflater());
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		onCreateOptionsMenu(menu);
	}

	public void onCreateOptionsMenu(Menu menu) {
	}

	private int shownInMenuDispatch = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		shownInMenuDispatch = ((SherlockFragmentActivity) activity).menuDispatch;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getActivity() != null) {
			shownInMenuDispatch = getSherlockActivity().menuDispatch;
		} else if (getActivity() != null) {
			getSherlockActivity().getSupportActionBar().hideNetReqProgress();
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		SherlockFragmentActivity activity = getSherlockActivity();
		if (activity.dispatchingMenu && shownInMenuDispatch == activity.menuDispatch) {
			return false;
		}
		return onOptionsItemSelected(activity.getMenu().findItem(item.getItemId()));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** A view of the bar's menu was clicked while this fragment shows; nothing by default. */
	public void onMenuItemAction(View view) {
	}
}
