/*
 * Tab-host base activity that treats the back key and lifecycle events the same way the
 * single-screen base activity does, but without any layout or setup chain. A back press-down is
 * consumed and passed to onBackKey. Pause, resume and destroy are sent to its LifecycleDispatcher
 * before the framework gets them.
 */
package com.fennovik.common.android.phone;

import android.app.Activity;
import android.app.TabActivity;
import android.view.KeyEvent;

import com.fennovik.common.android.base.lifecycle.LifecycleDispatcher;

public class ABaseTabActivity extends TabActivity implements ActivityDelegate {
    protected final LifecycleDispatcher lifecycle;
    protected int selectedTab;
    protected ActivityDelegate delegate;
    protected int defaultIndex;
    protected int currentIndex;

    public ABaseTabActivity() {
        lifecycle = new LifecycleDispatcher();
        selectedTab = 0;

        // Unlike the single-screen base activity, the delegate starts as null, so getDelegate
        // returns null unless a subclass assigns it.
        delegate = null;
        defaultIndex = 0;
        currentIndex = 0;
    }

    @Override
    public final void onStateChanged(boolean loading, boolean success) {
    }

    @Override
    public void onBackKey() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // A back press-down is consumed here and sent to onBackKey. Everything else goes to the
        // framework.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            onBackKey();
        else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public final ActivityDelegate getDelegate() {
        return delegate;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Listeners are told about destroy before the framework tears the activity down, and pause
        // and resume follow the same order.
        lifecycle.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        lifecycle.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        lifecycle.dispatchResume();
        super.onResume();
    }
}
