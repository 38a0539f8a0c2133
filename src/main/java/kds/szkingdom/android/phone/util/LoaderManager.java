package kds.szkingdom.android.phone.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.fennovik.framework.view.KdsBaseViewLoader;

/** The pages of a paged screen and the one shown: only the shown page is resumed. */
public class LoaderManager {
	private final List<KdsBaseViewLoader> loaders = new ArrayList<KdsBaseViewLoader>();
	private int current = -1;

	public LoaderManager(Activity activity) {
	}

	public void add(KdsBaseViewLoader loader) {
		loaders.add(loader);
	}

	public int count() {
		return loaders.size();
	}

	public KdsBaseViewLoader getLoader(int index) {
		return loaders.get(index);
	}

	public KdsBaseViewLoader getCurrentLoader() {
		return current >= 0 && current < loaders.size() ? loaders.get(current) : null;
	}

	/** Shows page index: pauses the page shown before and resumes this one. */
	public void updateLoader(int index) {
		if (index < 0 || index >= loaders.size()) {
			return;
		}
		KdsBaseViewLoader old = getCurrentLoader();
		if (old != null && old != loaders.get(index)) {
			old.onPause();
		}
		current = index;
		loaders.get(index).onResume();
	}
}
