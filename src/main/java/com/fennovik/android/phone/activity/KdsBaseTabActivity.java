/*
 * Base tab host that makes itself the delegate and sends back presses and page switches to
 * KActivityMgr without a request code.
 */
package com.fennovik.android.phone.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.common.android.phone.ABaseTabActivity;
import com.fennovik.common.android.phone.ActivityDelegate;

public class KdsBaseTabActivity extends ABaseTabActivity implements ActivityDelegate
{
	public KdsBaseTabActivity()
	{
		delegate = this;
	}
	protected void resetActivityStack()
	{
		// Finishes every tracked activity first, then empties and resets the stack, so no finished
		// screen stays listed.
		ActivityStack.getInstance().finishAll();
		ActivityStack.getInstance().clear();
		ActivityStack.getInstance().reset();
	}

	public final void navigate(int toIndex, Bundle extras)
	{
		// Always uses request code -1 and the current stack.
		KActivityMgr.getInstance().navigate(getDelegate(), toIndex, extras, -1, false);
	}

	@Override
	public final int getCurrentIndex()
	{
		return super.getCurrentIndex();
	}

	@Override
	public final Activity getActivity()
	{
		return this;
	}

	@Override
	public final void onExit()
	{
	}

	@Override
	public void onBackKey()
	{
		// Back goes through the manager, same as the non-tab base screen.
		KActivityMgr.goBack(this);
	}

	/** The tabs of the host (screens that build them override it; the tab helpers add them). */
	protected void initTabs()
	{
	}
}
