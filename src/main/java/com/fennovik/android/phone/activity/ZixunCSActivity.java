/*
 * Browses news categories in a single list and records every entry the user opens. requestNews
 * asks AppConfig.newsSource for ten entries of a category code, and ZixunCSCallback puts the
 * answer into levelData and the adapter. A click turns the chosen row into newsItems, makes sure
 * the five CS_NEWS_* preference lists exist, and has saveNewsRecord append the entry to each of
 * them. After that it either drills into a sub-category or opens the article screen. categoryCode
 * tracks the category on show, so the back button can return to the root code before it finishes.
 */
package com.fennovik.android.phone.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.manager.NewsItem;
import com.fennovik.android.phone.manager.NewsItemHelper;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.ZixunListAdapter;
import com.fennovik.common.net.news.NewsLevelUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ZixunCSActivity
        extends KdsBaseActivity
{

    public ZixunCSActivity()
    {
        super();
    }

    /**
     * Each of the five lists is read from preferences, extended and written back at once. The item
     * is built from newsItems, which the click listener sets just before calling.
     */
    static void saveNewsRecord(ZixunCSActivity activity)
    {
        NewsItem item = NewsItemHelper.fromList(activity.newsItems);
        activity.contentList = PrefsStore.getStringArrayList("CS_NEWS_KEY");
        // This equals the key list's size, so with three saved keys the index is 3 and the entry
        // goes at the end. The other four lists must hold at least that many entries, or
        // add(index, …) throws IndexOutOfBoundsException.
        int index = activity.contentList.size() - 1 + 1;
        activity.contentList.add(index, item.key);
        PrefsStore.putStringArrayList("CS_NEWS_KEY", activity.contentList);
        activity.titleList = PrefsStore.getStringArrayList("CS_NEWS_TITLE");
        activity.titleList.add(index, item.title);
        PrefsStore.putStringArrayList("CS_NEWS_TITLE", activity.titleList);
        activity.typeList = PrefsStore.getStringArrayList("CS_NEWS_TYPE");
        activity.typeList.add(index, String.valueOf(item.type));
        PrefsStore.putStringArrayList("CS_NEWS_TYPE", activity.typeList);
        activity.expandList = PrefsStore.getStringArrayList("CS_NEWS_EXPAND");
        activity.expandList.add(index, item.expand);
        PrefsStore.putStringArrayList("CS_NEWS_EXPAND", activity.expandList);
        activity.colorList = PrefsStore.getStringArrayList("CS_NEWS_COLOR");
        activity.colorList.add(index, String.valueOf(item.color));
        PrefsStore.putStringArrayList("CS_NEWS_COLOR", activity.colorList);
    }
    
    @Override
    protected int getFallbackLayoutId() {
    	return R.layout.fp;
    }
        
    private String categoryCode;
    protected final void requestNews(String categoryCode) {
    	// Ten entries per request; each call makes a new callback, and 0 is passed as it stands.
    	CustomRequest.send(categoryCode, AppConfig.newsSource, 10, new ZixunCSCallback(this, this), 0);
	}
 
    @Override
    protected void initView()
    {
        super.initView();
        // The title bar is inflated once and reused after that.
        if (contentView == null) {
            contentView = this.getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);           
            contentView.findViewById(R.id.u).setOnClickListener(new ZixunCSBackListener(this));           
        }
        this.setTitleView(contentView); 
    }

    
	int pageIndex;
	String[][] levelData;
	int[][] levelCounts;
	ArrayList newsItems = null;
	ArrayList contentList = null;
	ArrayList titleList = null;
	ArrayList typeList = null;
	ArrayList expandList = null;
	ArrayList colorList = null;
	@Override
	protected void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.tm);
		adapter = new ZixunListAdapter(this);		
		// The root code from "0","0" is the same value the back listener compares against.
		categoryCode = NewsLevelUtil.buildLevelCode("0", "0");
		requestNews(categoryCode);
		
		
		// The click listener is attached after the request is sent, and the adapter reaches the
		// list only when an answer arrives.
		listView.setOnItemClickListener(itemClickListener);
	}
    AdapterView.OnItemClickListener itemClickListener = new ZixunItemClickListener(this);
  
    protected ZixunListAdapter adapter;
    ListView listView;

    /** The list of the category asked for: its entries replace the list shown. */
    static final class ZixunCSCallback extends RequestCallback<ZixunCSActivity> {
        ZixunCSCallback(ZixunCSActivity activity, ZixunCSActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // When the server reports an error, its message is shown and the list on screen is
            // left as it was.
            if (ptl.serverErrCode != 0) {
                ToastUtil.show(owner, ptl.serverMsg);
                return;
            }
            owner.levelData = NewsRequests.rows(ptl);
            owner.adapter.setData(owner.levelData);
            // The adapter is set again on every answer, which also refreshes the rows.
            owner.listView.setAdapter(owner.adapter);
            owner.listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An entry is recorded (key, title, type, whether it opens a list, the colour it was shown in) and opened: a list in
     * place, an article in the article screen (its key in XX_RESOURCE_KEY). The five records start afresh when one of
     * them is missing (the stock news screens keep a single title and type under two of the keys).
     */
    static final class ZixunItemClickListener implements AdapterView.OnItemClickListener {
        private static final String[] RECORDS = { "CS_NEWS_KEY", "CS_NEWS_TITLE", "CS_NEWS_TYPE", "CS_NEWS_EXPAND", "CS_NEWS_COLOR" };
        private final ZixunCSActivity activity;

        ZixunItemClickListener(ZixunCSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // levelData is the same array given to the adapter, so position picks the row that was
            // tapped.
            String[] row = activity.levelData[position];
            // The order row 0, row 1, row 3, row 2 and then the colour is the order in which
            // NewsItemHelper.fromList reads newsItems.
            activity.newsItems = new ArrayList(Arrays.asList(row[0], row[1], row[3], row[2],
                    String.valueOf(activity.adapter.getColor(position))));
            // All five lists are checked first, so a single missing list resets all of them. For
            // example, a missing title list with four keys saved leaves all five empty.
            boolean missing = false;
            for (String key : RECORDS) {
                missing |= PrefsStore.getStringArrayList(key) == null;
            }
            for (int i = 0; missing && i < RECORDS.length; i++) {
                PrefsStore.putStringArrayList(RECORDS[i], new ArrayList<String>());
            }
            saveNewsRecord(activity);
            // A row whose column 2 is "1" is a category and is opened in place.
            if ("1".equals(row[2])) {
                activity.categoryCode = row[0];
                activity.requestNews(row[0]);
            } else {
                PrefsStore.putString("XX_RESOURCE_KEY", row[0]);
                activity.startActivity(new Intent(activity, ZixunContentActivity.class));
            }
        }
    }

    /** Back from a category goes to the first list; from the first list it leaves the screen. */
    static final class ZixunCSBackListener implements View.OnClickListener {
        private final ZixunCSActivity activity;

        ZixunCSBackListener(ZixunCSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String first = NewsLevelUtil.buildLevelCode("0", "0");
            if (first.equals(activity.categoryCode)) {
                activity.finish();
            } else {
                activity.categoryCode = first;
                activity.requestNews(first);
            }
        }
    }
}
