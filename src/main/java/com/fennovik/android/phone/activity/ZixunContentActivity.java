/*
 * Shows one article, whose key another screen has left in XX_RESOURCE_KEY. Each onResume clears
 * the text, sends a content request for that key to AppConfig.infoServer, and puts this screen's
 * title bar back through the shared ActivityStack. ZixunContentLoadCallback writes the article's
 * first title and its content into contentText. The back button only closes the screen.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.commons.log.Logger;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.net.news.request.NewsRequestFactory;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

public class ZixunContentActivity
        extends ABaseActivity
{

    @Override
    protected int getFallbackLayoutId()
    {
        return R.layout.fn;
    }

    private View titleView;
    @Override
    protected void initView()
    {
        // The bar is inflated once, but it is installed in ActivityStack again on every initView
        // call, because that title slot is shared with other screens.
        if(titleView==null){
            View view = getLayoutInflater().inflate(R.layout.eQ, (ViewGroup) getWindow().getDecorView(), false);
            TextView title=(TextView)view.findViewById(R.id.rC);
            title.setText("资讯中心");
            view.findViewById(R.id.u).setOnClickListener(new ZixunContentBackListener(this));
            titleView = view;
        }
        ActivityStack.getInstance().setTitleView(titleView);
        ActivityStack.getInstance().showTitleView();
    }

    TextView contentText;
    
    /**
     * One callback serves every request made by this screen.
     */
    private ZixunContentLoadCallback loadCallback = new ZixunContentLoadCallback(this, this);
    
    @Override
    protected void loadData()
    {
        // onResume writes to contentText, so loadData has to run before it.
        contentText = (TextView) findViewById(R.id.pU);
    }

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
        // Toasts are cancelled on both resume and pause.
        ToastUtil.cancel();
        super.onResume();
        contentText.setText("");    
        String resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
        // The last string includes the key, so key 42 gives "zixun_content_42"; 0 and 1 are passed
        // as they stand.
        RequestDispatcher.dispatch(NewsRequestFactory.createContentRequest(resourceKey, AppConfig.infoServer, 0, loadCallback, String.format("zixun_content_%s", resourceKey), 1));
        // Called after super.onResume, so the title bar is set again each time the screen returns.
        initView();
    }

    /** The article: its title and lines. */
    static final class ZixunContentLoadCallback extends RequestCallback<ZixunContentActivity> {
        ZixunContentLoadCallback(ZixunContentActivity activity, ZixunContentActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                ToastUtil.show(owner, ptl.serverMsg);
                return;
            }
            NewsItem page = (NewsItem) ptl;
            // With no pages the text stays empty; otherwise it shows the first title, a line break
            // and the content.
            owner.contentText.setText(page.count > 0 ? page.titles[0] + "\n" + page.content() : "");
        }
    }

    static final class ZixunContentBackListener implements View.OnClickListener {
        private final ZixunContentActivity activity;

        ZixunContentBackListener(ZixunContentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
