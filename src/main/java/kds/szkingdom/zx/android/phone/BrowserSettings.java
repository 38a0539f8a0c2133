package kds.szkingdom.zx.android.phone;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings the news pages share: each web view's settings are registered and get them. They are
 * held weakly, so a closed page's web view and activity can go.
 */
public class BrowserSettings {
	private static final BrowserSettings INSTANCE = new BrowserSettings();
	private final List<WeakReference<WebSettings>> observers = new ArrayList<WeakReference<WebSettings>>();

	public static BrowserSettings getInstance() {
		return INSTANCE;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void addObserver(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		observers.add(new WeakReference<WebSettings>(settings));
	}
}
