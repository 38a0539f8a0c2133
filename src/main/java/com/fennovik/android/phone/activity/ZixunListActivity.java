package com.fennovik.android.phone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.commons.log.Logger;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.net.news.NewsLevelUtil;
import com.fennovik.common.net.news.request.NewsRequestFactory;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

/**
 * Browses news categories level by level; each level is its own ListView added into rootLayout.
 */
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
    /**
     * Set in loadData. createLevelView uses it, so levels can only be created after that
     * assignment.
     */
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
    LinkedList nodeList = new LinkedList();
    LinkedList levelList = new LinkedList();
    
    LinearLayout rootLayout;
    LevelHolder rootLevelView = null;    
    /**
     * Builds one level with empty data and its own adapter. All levels share itemClickListener, so
     * the level field is what tells them apart.
     */
    private LevelHolder createLevelView(int level)
    {
        LevelHolder levelView = new LevelHolder(this);
        levelView.data = new String[0][0];
        levelView.adapter = new LevelAdapter(this, this);
        // Inflated against rootLayout for layout params but not attached; the caller adds it.
        levelView.listView = (ListView) inflater.inflate(R.layout.fu, rootLayout, false);
        levelView.listView.setOnItemClickListener(itemClickListener);
        levelView.listView.setAdapter(levelView.adapter);
        levelView.level = level;
        return levelView;
    }

    /**
     * Requests one level. The tag carries the depth, e.g. "zixun_level_2" for level 2, so requests
     * for different depths get different tags.
     */
    static void requestLevel(ZixunListActivity activity, String levelCode, int level)
    {
        RequestDispatcher.dispatch(NewsRequestFactory.createLevelRequest(levelCode, AppConfig.newsSource, 0, activity.loadCallback,
                String.format("%s_%s", "zixun_level", Integer.valueOf(level)), 1));
    }

    @Override
    protected void loadData()
    {
        inflater = getLayoutInflater();
        // inflater must be assigned before createLevelView runs below.
        rootLayout = (LinearLayout) findViewById(R.id.my);
        rootLevelView = createLevelView(0);
        rootLayout.addView(rootLevelView.listView);

        // The root request uses the tag "zixun_level_root_0", distinct from the "zixun_level_N"
        // form in requestLevel.
        RequestDispatcher.dispatch(NewsRequestFactory.createLevelRequest(NewsLevelUtil.buildLevelCode("0", "0"), AppConfig.newsSource, 0, loadCallback, "zixun_level_root_0", 1));
    }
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
        // Re-runs initView so the title is handed to ActivityStack again each time the screen
        // returns.
        initView();
    }
}
