package com.actionbarsherlock.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupMenu;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity as this app's fork uses it: the window
 * holds the view action bar (ActionBar) with the content set by setContentView below it. The bar
 * shows unless the theme has no title or no action bar. The options menu is built when the screen
 * first resumes and again on invalidateOptionsMenu: the bar's menu is reset to search and refresh
 * (no default layout), then onCreateOptionsMenu runs on the activity and on its shown fragments
 * that have a menu. A click on the home area (android.R.id.home), a menu item or a view of the
 * bar's default menu goes to onOptionsItemSelected of the activity, then of those fragments.
 */
public class SherlockFragmentActivity extends FragmentActivity {
	private ActionBar actionBar;
	private Menu menu = new Menu();
	private MenuInflater menuInflater;
	private android.view.Menu panelMenu;
	private boolean menuBuilt;
	private boolean menuPending;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable buildMenu = new Runnable() {
		@Override
		public void run() {
			menuPending = false;
			if (!isFinishing()) {
				buildMenu();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	public ActionBar getSupportActionBar() {
		if (actionBar == null) {
			actionBar = new ActionBar(this, host);
			TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.windowNoTitle, android.R.attr.windowActionBar });
			if (a.getBoolean(0, false) || !a.getBoolean(1, true)) {
				actionBar.hide();
			}
			a.recycle();
			super.setContentView(actionBar.decor);
		}
		return actionBar;
	}

	public MenuInflater getSupportMenuInflater() {
		if (menuInflater == null) {
			menuInflater = new MenuInflater(this);
		}
		return menuInflater;
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup content = getSupportActionBar().content;
		content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, content);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		ViewGroup content = getSupportActionBar().content;
		content.removeAllViews();
		content.addView(view, params);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (!menuBuilt) {
			invalidateOptionsMenu();
		}
	}

	@Override
	public void invalidateOptionsMenu() {
		if (!menuPending) {
			menuPending = true;
			handler.post(buildMenu);
		}
	}

	private void buildMenu() {
		menuBuilt = true;
		ActionBar bar = getSupportActionBar();
		bar.getActionBarView().setMenuDefaultLayout(-1);
		menu = new Menu();
		panelMenu().clear();
		onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, panelMenu);
		bar.getActionBarView().showItems(menu);
	}

	/** The menu being built or shown; fragments add to it. */
	Menu getMenu() {
		return menu;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu panel) {
		return onCreateOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(menu.findItem(item.getItemId()));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** A view of the bar's menu was clicked: it is handled as the menu item of its id. */
	public void onMenuItemAction(View view) {
		itemClicked(menu.findItem(view.getId()));
	}

	private final ActionBarView.Host host = new ActionBarView.Host() {
		@Override
		public void onHomeClick() {
			itemClicked(menu.findItem(android.R.id.home));
		}

		@Override
		public void onItemClick(MenuItem item) {
			itemClicked(item);
		}

		@Override
		public void onMenuViewClick(View view) {
			onMenuItemAction(view);
		}
	};

	/** The platform menu that carries the menu calls to the support fragments. */
	private android.view.Menu panelMenu() {
		if (panelMenu == null) {
			panelMenu = new PopupMenu(this, getSupportActionBar().getActionBarView()).getMenu();
		}
		return panelMenu;
	}

	/** Counts the menu clicks; while one is dispatched, a fragment shown by it does not hear it. */
	int menuDispatch;
	boolean dispatchingMenu;

	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
		menuDispatch++;
		dispatchingMenu = true;
		try {
			return super.onMenuItemSelected(featureId, item);
		} finally {
			dispatchingMenu = false;
		}
	}

	private void itemClicked(MenuItem item) {
		android.view.MenuItem panelItem = panelMenu().findItem(item.getItemId());
		if (panelItem == null) {
			panelItem = panelMenu.add(0, item.getItemId(), 0, "");
		}
		onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, panelItem);
	}
}
