package com.fennovik.framework.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.fennovik.commons.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment activity that shows its screens as a stack of fragments in one content frame: the top
 * one shows, the ones below stay added but hidden, so a tab keeps its state when shown again.
 */
public abstract class KingDomFragmentActivity extends SherlockFragmentActivity {

	private final List<Fragment> fragmentStack = new ArrayList<Fragment>();
	private final Map<String, Fragment> namedFragments = new HashMap<String, Fragment>();

	/** The frame the fragments are put in. */
	protected abstract int getFragmentContainerId();

	/** Called when a fragment that was already added, hidden, shows again. */
	protected void onFragmentShown(Fragment fragment) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Object getCurrentFragment() {
		return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1);
	}

	public List<Fragment> getFragmentList() {
		return fragmentStack;
	}

	public int getBackStackEntryCount() {
		return fragmentStack.size();
	}

	public void initFragmentForStack(Fragment fragment) {
		switchFragmentForStack(fragment);
	}

	public void initFragmentForStackNull(Fragment fragment) {
		switchFragmentForStack(fragment);
	}

	/** Makes (once per class name) the fragment the name gives; null when no such class is built. */
	protected Fragment newFragment(String className) {
		Fragment fragment = namedFragments.get(className);
		if (fragment == null) {
			try {
				fragment = (Fragment) Class.forName(className).getConstructor().newInstance();
				namedFragments.put(className, fragment);
			} catch (Exception e) {
				Logger.d("KingDomFragmentActivity", "no fragment " + className + ": " + e);
			}
		}
		return fragment;
	}

	public Fragment switchFragmentForStack(String className) {
		return switchFragmentForStack(newFragment(className));
	}

	/** Shows the fragment the intent's action names, the intent's extras as its arguments. */
	public Fragment switchFragmentForStack(Intent intent) {
		Fragment fragment = newFragment(intent.getAction());
		if (fragment != null && !fragment.isAdded() && intent.getExtras() != null) {
			fragment.setArguments(intent.getExtras());
		}
		return switchFragmentForStack(fragment);
	}

	/** Makes the fragment without showing it; a later switchFragmentForStack(Fragment) shows it. */
	public Fragment switchFragmentForStackNull(String className) {
		return newFragment(className);
	}

	public Fragment switchFragmentForStackNull(Fragment fragment) {
		return switchFragmentForStack(fragment);
	}

	public Fragment switchFragmentForStack(Fragment fragment) {
		if (fragment == null || isFinishing()) {
			return fragment;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment top = (Fragment) getCurrentFragment();
		if (top != null && top != fragment) {
			ft.hide(top);
			getSupportActionBar().setLeftText(""); // the fragment coming to the front sets its own (onResumeInit)
		}
		fragmentStack.remove(fragment);
		fragmentStack.add(fragment);
		boolean shownAgain = fragment.isAdded() && fragment.isHidden();
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(getFragmentContainerId(), fragment);
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		if (shownAgain) {
			onFragmentShown(fragment);
		}
		return fragment;
	}

	/**
	 * Back to the bottom of the stack: the fragments above it are hidden and leave the stack; the
	 * bottom one, hidden under them, shows again when it is switched to (so a fragment resumes only
	 * when it stays in front).
	 */
	public void popBackAllStack() {
		if (fragmentStack.size() <= 1) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		while (fragmentStack.size() > 1) {
			ft.hide(fragmentStack.remove(fragmentStack.size() - 1));
		}
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/** Removes the top fragment and shows the one below; false when there is none below. */
	public boolean popBackStack() {
		if (fragmentStack.size() <= 1) {
			return false;
		}
		Fragment top = fragmentStack.remove(fragmentStack.size() - 1);
		Fragment below = fragmentStack.get(fragmentStack.size() - 1);
		namedFragments.values().remove(top);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(top);
		ft.show(below);
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		onFragmentShown(below);
		return true;
	}
}
