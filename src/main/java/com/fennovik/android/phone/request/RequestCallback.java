package com.fennovik.android.phone.request;

import android.app.Activity;

import com.fennovik.android.phone.net.UINetReceiveListener;

/**
 * Base of the old screens' reply callbacks, created as {@code new XCallback(activity, owner)}:
 * replies arrive on the UI thread and go back to the owning screen.
 */
public abstract class RequestCallback<T> extends UINetReceiveListener {
    protected final T owner;

    protected RequestCallback(Activity activity, T owner) {
        super(activity);
        this.owner = owner;
    }
}
