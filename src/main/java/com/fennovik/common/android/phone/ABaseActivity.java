/*
 * Base activity that sets a layout and then runs a fixed chain of setup hooks in onCreate. It
 * forwards pause, resume and destroy to its own LifecycleDispatcher before the framework handles
 * them, and sends each back-key press-down to onBackKey instead of the framework. It also offers
 * helpers to hide the soft keyboard, show a two-button alert and look up a dimension resource by
 * name. The delegate starts as the activity itself and can be swapped and restored by callers.
 */
package com.fennovik.common.android.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.lifecycle.LifecycleDispatcher;

public abstract class ABaseActivity extends Activity implements ActivityDelegate {
    public static int instanceCount = 0;
    /**
     * One dispatcher per activity instance; onPause, onResume and onDestroy notify it before
     * calling super, so its listeners run while the activity is still in the state being left.
     */
    public final LifecycleDispatcher lifecycle;
    public String tagName;
    public int pendingCount;
    public int pendingFlags;
    public int currentIndex;
    public String labelText;
    /**
     * Starts as this activity; setDelegate replaces it with any object, including null, and
     * resetDelegate points it back at this activity.
     */
    public ActivityDelegate delegate;
    protected ViewGroup rootView;

    public ABaseActivity() {
        lifecycle = new LifecycleDispatcher();
        pendingCount = 0;
        pendingFlags = 0;
        currentIndex = 0;
        delegate = this;
    }

    /**
     * Writes lines such as "com.app.MainActivity:onPause" to standard output, using the runtime
     * subclass name rather than this base class.
     */
    private void logLifecycle(String event) {
        System.out.println(getClass().getName() + ":" + event);
    }

    // True when bit 0x10 is not set in the given flags.
    protected static boolean hasNoFlag(int flag) {
        // Masks out everything but bit 0x10: flag 0x01 gives true, 0x11 and 0x30 give false.
        return (flag & 0x10) == 0;
    }

    /**
     * Zero means no layout; onCreate then tries getFallbackLayoutId, and if that is also zero no
     * content view is set and initView must build the UI itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int getFallbackLayoutId() {
        return 0;
    }

    public boolean canSwipe() {
        return false;
    }

    public boolean isLoading() {
        return false;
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

    /**
     * Runs right after the content view is set, so views from the layout can already be looked up
     * here.
     */
    protected abstract void initView();

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initExtras() {
    }

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the first non-zero id, so the fallback layout is only used when getLayoutId returns
        // 0.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else if (getFallbackLayoutId() != 0) {
            setContentView(getFallbackLayoutId());
        }
        // The hooks run in this order every time: initView, initData, initExtras, initListeners,
        // loadData. A subclass's loadData can rely on views, data, extras and listeners already
        // being set up.
        initView();
        initData();
        initExtras();
        initListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        logLifecycle("onDestroy");
        lifecycle.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        logLifecycle("onPause");
        lifecycle.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        logLifecycle("onResume");
        lifecycle.dispatchResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        logLifecycle("onStop");
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true, so a back press-down reports the event as handled even though onBackKey
        // returns nothing.
        boolean result = true;
        // The back press-down is consumed and routed to onBackKey. The matching key-up and all
        // other keys still go to the framework.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackKey();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onBackKey() {
    }

    @Override
    public void onExit() {
    }

    public void notifyCode(short market, String stockCode, String stockName, short state) {
    }

    public void onDataChanged() {
    }

    @Override
    public void onStateChanged(boolean loading, boolean success) {
    }

    public void onRefresh() {
    }

    public void hideKeyboard(EditText editText) {
        // Uses the window token of the given field, so the field must be attached to a window for
        // the keyboard to close.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showAlertDialog(String title, String message, String positiveText, String negativeText,
                                DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener) {
        // Title and message are always set. A button is added only when its text is non-empty by
        // StringUtils.isEmpty. When the listener passed for a shown button is null, a default that
        // just dismisses the dialog is used. The dialog is built and shown at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        if (!StringUtils.isEmpty(positiveText)) {
            if (positiveListener == null)
                builder.setPositiveButton(positiveText, new PositiveClickListener(this));
            else {
                builder.setPositiveButton(positiveText, positiveListener);
            }
        }
        if (!StringUtils.isEmpty(negativeText)) {
            if (negativeListener == null)
                builder.setNegativeButton(negativeText, new NegativeClickListener(this));
            else {
                builder.setNegativeButton(negativeText, negativeListener);
            }
        }
        builder.show();
    }

    public final int getDimenValue(String key) {
        Resources res = getResources();

        // Builds a fully qualified name such as "pkg:dimen/gap" from this app's package name and
        // looks it up in the app's resources first.
        String path = String.format("%s:%s/%s", new Object[]{getPackageName(), "dimen", key});
        int id = getResources().getIdentifier(path, "dimen", null);

        // Fall back to the framework's own resource of that name
        if (id == 0) {
            path = String.format("%s:%s/%s", new Object[]{"android", "dimen", key});
            id = getResources().getIdentifier(path, "dimen", "android");
        }
        // If neither lookup finds the name, id stays 0 and Resources.getInteger throws
        // NotFoundException.
        return res.getInteger(id);
    }

    public void resetDelegate() {
        this.delegate = this;
    }

    public final void setDelegate(ActivityDelegate delegate) {
        this.delegate = delegate;
    }

    /** Default action of a message box's positive button: closes the box. */
    static final class PositiveClickListener implements DialogInterface.OnClickListener {
        private final ABaseActivity activity;

        PositiveClickListener(ABaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Default action of a message box's negative button: closes the box. */
    static final class NegativeClickListener implements DialogInterface.OnClickListener {
        private final ABaseActivity activity;

        NegativeClickListener(ABaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
