package custom.android.widget;

/** Told when the user pulls a PullToRefreshView down. */
public interface RefreshListener {
	void onRefresh();
}
