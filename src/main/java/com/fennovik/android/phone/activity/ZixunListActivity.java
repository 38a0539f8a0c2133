/*
 * Browses a tree of news levels as lists laid out one after another in rootLayout. loadData builds
 * the depth-0 list and asks for the root level. Clicking a level entry queues the next depth in
 * levelList and requests that level. Each answer takes one depth off the queue, removes the lists
 * at that depth or deeper, and adds a fresh list for it; when the queue is empty, the answer fills
 * the root list. Articles open in ZixunContentActivity with their key in XX_RESOURCE_KEY. Answers
 * are paired with queued depths in arrival order.
 */
package com.fennovik.android.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.commons.log.Logger;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.net.news.NewsLevelUtil;
import com.fennovik.common.net.news.request.NewsRequestFactory;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

public class ZixunListActivity
        extends ABaseActivity
{

    public ZixunListActivity()
    {
        super();
        currentIndex = 4000;
    }
    @Override
    protected int getFallbackLayoutId()
    {        
        return R.layout.fp;
    }
    private View titleView;
    private LayoutInflater inflater;
    @Override
    protected void initView()
    {
        if (titleView == null) {
            View view = getLayoutInflater().inflate(R.layout.eQ, (ViewGroup) getWindow().getDecorView(), false);
            TextView title = (TextView) view.findViewById(R.id.rC);
            title.setText("资讯中心");
            view.findViewById(R.id.u).setOnClickListener(new ZixunListBackListener(this));
            titleView = view;
        }
        ActivityStack.getInstance().setTitleView(titleView);
        ActivityStack.getInstance().showTitleView();

    }
    /**
     * nodeList holds the LevelHolders of depth 1 and up in the order they were added, never the
     * root; levelList holds the depths of requests still waiting, as Integers.
     */
    LinkedList nodeList = new LinkedList();
    LinkedList levelList = new LinkedList();
    
    LinearLayout rootLayout;
    LevelHolder rootLevelView = null;    
    /**
     * Uses inflater and rootLayout, so it needs loadData to have set them first. The list is
     * inflated without being attached, and the caller adds it.
     */
    private LevelHolder createLevelView(int level)
    {
        LevelHolder levelView = new LevelHolder(this);
        levelView.data = new String[0][0];
        // Every depth gets its own adapter, and all lists share one click listener.
        levelView.adapter = new LevelAdapter(this, this);
        levelView.listView = (ListView) inflater.inflate(R.layout.fu, rootLayout, false);
        levelView.listView.setOnItemClickListener(itemClickListener);
        levelView.listView.setAdapter(levelView.adapter);
        levelView.level = level;
        return levelView;
    }

    static void requestLevel(ZixunListActivity activity, String levelCode, int level)
    {
        // The label carries the depth, so depth 2 gives "zixun_level_2".
        RequestDispatcher.dispatch(NewsRequestFactory.createLevelRequest(levelCode, AppConfig.infoServer, 0, activity.loadCallback,
                String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
    }

    @Override
    protected void loadData()
    {
        inflater = getLayoutInflater();
        rootLayout = (LinearLayout) findViewById(R.id.my);
        // The root list is never put in nodeList, so the clean-up loop in the callback never
        // removes it.
        rootLevelView = createLevelView(0);
        rootLayout.addView(rootLevelView.listView);

        // Nothing is queued for the root request, which is why an answer with an empty levelList
        // fills the root list.
        RequestDispatcher.dispatch(NewsRequestFactory.createLevelRequest(NewsLevelUtil.buildLevelCode("0", "0"), AppConfig.infoServer, 0, loadCallback, "zixun_level_root_0", 1));
    }
    /**
     * Both are created with the instance fields, so they exist before loadData calls
     * createLevelView.
     */
    private ZixunListItemClickListener itemClickListener = new ZixunListItemClickListener(this);
    ZixunListLoadCallback loadCallback = new ZixunListLoadCallback(this,this);    

    @Override
    protected void onPause()
    {
        Logger.getInstance().debug("", "----------onPause-----");
        ToastUtil.cancel();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Logger.getInstance().debug("", "----------onResume-----");
        ToastUtil.cancel();
        super.onResume();
        // The title bar is installed again on every resume, since the ActivityStack slot is
        // shared.
        initView();
    }

    /** One level's list: its rows, adapter, ListView and depth. */
    static final class LevelHolder {
        String[][] data;
        LevelAdapter adapter;
        ListView listView;
        int level;

        /**
         * The activity argument is not stored.
         */
        LevelHolder(ZixunListActivity activity) {
        }
    }

    /** A news level's rows {resource key, title, request type, type}: each shows its title. */
    static class LevelAdapter extends BaseAdapter {
        private final Activity activity;
        /**
         * Starts empty, so the count is 0 until setData.
         */
        String[][] data = new String[0][0];

        LevelAdapter(Activity activity, Object owner) {
            this.activity = activity;
        }

        LevelAdapter(Activity activity, Object owner, byte unused) {
            this(activity, owner);
        }

        public void setData(String[][] data) {
            this.data = data;
        }

        public void setItems(String[][] items) {
            setData(items);
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused; any other view is replaced by a new TextView.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            // Column 1 of a row is its title.
            text.setText(data[position][1]);
            text.setPadding(16, 16, 16, 16);
            return text;
        }
    }

    /** The level a list answered: the root fills the first list; a deeper one replaces the lists from its depth on. */
    static final class ZixunListLoadCallback extends RequestCallback<ZixunListActivity> {
        ZixunListLoadCallback(ZixunListActivity activity, ZixunListActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                ToastUtil.show(owner, ptl.serverMsg);
                // The waiting depth is dropped even on an error, so the next answer pairs with the
                // next request.
                owner.levelList.poll();
                return;
            }
            String[][] rows = NewsRequests.rows(ptl);
            LevelHolder holder = owner.rootLevelView;
            if (!owner.levelList.isEmpty()) {
                int level = (Integer) owner.levelList.poll();
                // With lists at depths 1, 2 and 3 and an answer for depth 2, lists 3 and 2 are
                // removed, and then a new depth-2 list is added after list 1.
                while (!owner.nodeList.isEmpty() && ((LevelHolder) owner.nodeList.getLast()).level >= level) {
                    owner.rootLayout.removeView(((LevelHolder) owner.nodeList.removeLast()).listView);
                }
                holder = owner.createLevelView(level);
                owner.nodeList.add(holder);
                owner.rootLayout.addView(holder.listView);
            }
            // Both copies are set: the click listener reads holder.data, while the adapter draws
            // from its own data.
            holder.data = rows;
            holder.adapter.setData(rows);
            holder.adapter.notifyDataSetChanged();
        }
    }

    /** A level entry opens its level beside the list; an article opens in the article screen (its key in XX_RESOURCE_KEY). */
    static final class ZixunListItemClickListener implements AdapterView.OnItemClickListener {
        private final ZixunListActivity activity;

        ZixunListItemClickListener(ZixunListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Defaults to the root list; the loop swaps in whichever list in nodeList raised the
            // click.
            LevelHolder holder = activity.rootLevelView;
            for (Object o : activity.nodeList) {
                if (((LevelHolder) o).listView == parent) {
                    holder = (LevelHolder) o;
                }
            }
            String[] row = holder.data[position];
            // Column 2 equal to "1" marks a level entry.
            if ("1".equals(row[2])) {
                // The depth is queued before the request goes out, so the callback can always find
                // it.
                activity.levelList.add(holder.level + 1);
                requestLevel(activity, row[0], holder.level + 1);
            } else {
                PrefsStore.putString("XX_RESOURCE_KEY", row[0]);
                activity.startActivity(new Intent(activity, ZixunContentActivity.class));
            }
        }
    }

    static final class ZixunListBackListener implements View.OnClickListener {
        private final ZixunListActivity activity;

        ZixunListBackListener(ZixunListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
