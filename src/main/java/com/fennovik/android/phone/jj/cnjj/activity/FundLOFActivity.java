/*
 * Shows the LOF menu, a list whose rows are built by FundHomeAdapter from a title array and an int
 * array read from resources. A tap passes the int entry at the tapped row's position to the base
 * class's navigate. Each tap and each scroll callback calls AdviserUtil.notifyUserActivity.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResourceUtils;

/**
 * LOF
 */
public class FundLOFActivity extends JYBaseActivity implements AbsListView.OnScrollListener {

    private ListView            listView;
    private FundHomeAdapter  adapter;
    private String[]            titles;
    /**
     * Read by the click listener with the row position, so it needs an entry for every position
     * the list can report.
     */
    int[]             colors;
    /**
     * Created with the field initializer, before the constructor body runs, and attached to the
     * list in loadData.
     */
    private FundLOFItemClickListener itemClickListener = new FundLOFItemClickListener(this, (byte) 0);

    /**
     * The bottom area is enabled only when dimen ay is 0.
     */
    public FundLOFActivity() {
        this.currentIndex = 2031;
        if (ResourceUtils.getDimen(R.dimen.ay) == 0)
            this.setBottomEnabled(true);
        else
            this.setBottomEnabled(false);
    }

    @Override
    protected final int getFallbackLayoutId(){
		return R.layout.G;
	}
    
    @Override
    protected final void initView() {
        super.initView();
        this.title = ResourceUtils.getString(R.string.fm);
        // When dimen ay is 0 the title gets a ▼ marker. If string bC is "0", the plain title is
        // restored and the button is deselected.
        if (ResourceUtils.getDimen(R.dimen.ay) == 0) {
            this.toggleButton.setText(this.title + "▼");
            if (ResourceUtils.getString(R.string.bC).equals("0")) {
                this.toggleButton.setText(this.title);
                this.toggleButton.setSelected(false);
            }
        } else {
            this.toggleButton.setText(this.title);
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();
        listView = (ListView) findViewById(R.id.hX);
        // titles and colors are passed together to FundHomeAdapter; colors is kept as a field for
        // the click listener.
        titles = ResourceUtils.getStringArray(R.array.w);
        colors =
                ResourceUtils.getIntArray(R.array.v);
        adapter = new FundHomeAdapter(this, titles, colors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The activity itself listens for scrolling, so both scroll callbacks below report user
        // activity.
        listView.setOnScrollListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	// Called on every scroll position update, not only when scrolling starts or stops.
    	AdviserUtil.notifyUserActivity();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	AdviserUtil.notifyUserActivity();
    }

    /** A menu row opens the screen its colour entry names. */
    static final class FundLOFItemClickListener implements AdapterView.OnItemClickListener {
        private final FundLOFActivity activity;

        FundLOFItemClickListener(FundLOFActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AdviserUtil.notifyUserActivity();
            // Passes the colors entry at the tapped position to navigate, together with null, -1
            // and false.
            activity.navigate(activity.colors[position], null, -1, false);
        }
    }
}
