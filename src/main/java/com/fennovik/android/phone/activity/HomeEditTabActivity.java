/*
 * Lets the user reorder the home tabs by dragging rows of a TouchInterceptor list. loadData gives
 * the adapter the table from HomeDataSource.getData() and keeps a table in data. Every drag moves
 * one position in each row of data and hands that table back to the adapter. Leaving through the
 * back key or either title button saves data to HomeDataSource, commits, and navigates with index
 * 10.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.HomeDataSource;
import com.fennovik.android.phone.viewadapter.HomeTabEditAdapter;
import com.fennovik.android.phone.widget.TouchInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主页面Tab编辑
 */
public class HomeEditTabActivity extends KdsBaseActivity {

	HomeTabEditAdapter adapter = null;
	/**
	 * Position i of every row describes the same tab, so a drag moves that position in all rows at
	 * once.
	 */
	private String[][] data;
	private View.OnClickListener clickListener=new EditTabClickListener(this);
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.an;
	}

	public HomeEditTabActivity() {
		super();
		currentIndex = 22;
	}

	@Override
	protected final void loadData() {
		super.loadData();
		setHeaderVisible(false);
		setBottomVisible(false);
		adapter = new HomeTabEditAdapter(this,HomeDataSource.getData());
		TouchInterceptor list = (TouchInterceptor) findViewById(R.id.ps);

		list.setAdapter(adapter);
		// This is set before the drag listener is installed on the next line, so drag never reads
		// a null table.
		data=HomeDataSource.getData();
		list.setDragListener(new TabDragListener(this));
	}
	
	@Override
	public final void onBackKey() {
		HomeDataSource.saveData(data);
		HomeDataSource.commit();
		navigate(10, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		if(titleContainer!=null){
		// The title view is built once and reused on later initView calls, so the listeners are
		// not attached twice.
		if(contentView==null){
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.eF, null);
			Button leftButton = (Button) linearLayout.findViewById(R.id.y);
			leftButton.setOnClickListener(clickListener);
			Button rightButton=(Button) linearLayout.findViewById(R.id.bK);
			rightButton.setOnClickListener(clickListener);
			contentView=linearLayout;
		}
		setTitleView(contentView);
		}
	}

	/** Both title buttons leave the editor, which keeps the order. */
	static final class EditTabClickListener implements View.OnClickListener {
		private final HomeEditTabActivity activity;

		EditTabClickListener(HomeEditTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** A dragged tab moves to where it was dropped, in the table the editor saves. */
	static final class TabDragListener implements TouchInterceptor.DragListener {
		private final HomeEditTabActivity activity;

		TabDragListener(HomeEditTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void drag(int from, int to) {
			for (String[] row : activity.data) {
				List<String> list = new ArrayList<String>(Arrays.asList(row));
				// For row [A, B, C, D] with from 0 and to 2, remove takes out A and leaves [B, C,
				// D], and add at 2 gives [B, C, A, D]. toArray then writes into row itself,
				// because the list has row's length.
				list.add(to, list.remove(from));
				list.toArray(row);
			}
			activity.adapter.setData(activity.data);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
