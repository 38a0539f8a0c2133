/*
 * Shows information pages in a WebView. In web mode it loads a URL and leaves navigation and back
 * to the WebView. Otherwise it requests a list by resource key and renders it as generated HTML
 * whose links carry entry indexes. SalesDepartmentWebViewClient turns a tapped link into either a
 * list request (requestNews, whose reply replaces currentItem) or a content request
 * (requestDetail, whose reply is rendered under the entry's title). Before a link is followed, the
 * current list is pushed onto history, which onBackKey pops. itemPosition ties the detail view to
 * its list, and the prev/next buttons step it to request the neighbouring entry.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

/**
 * 资讯
 */
public class SalesDepartmentInfoActivity extends KdsBaseActivity implements View.OnClickListener {
    /**
     * This holds the list page last received. Its arrays titles, types, requestTypes and
     * resourceKeys are indexed by entry, and it holds count entries.
     */
    NewsItem currentItem ;
    /**
     * This is a stack of earlier list pages: pushHistory adds at the head and onBackKey polls from
     * the head.
     */
    LinkedList history = new LinkedList();
    WebView webView;
    /** 资讯接口 */
    String resourceKey;
    /**
     * This is true when the stored resource type is 1, which is the default. In that case the key
     * is sent to requestNews instead of requestDetail.
     */
    boolean useNewsRawType = false;

    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView sourceText;

    private Button prevButton;
    private Button nextButton;
    /**
     * This is the entry of currentItem being viewed. Prev/next step it, and updateNavButtons keeps
     * it within 0..count-1 by disabling the buttons at the ends.
     */
    int itemPosition;

    @Override
    public String toString() {
        return "ZixunWebViewActivity";
    }

    public SalesDepartmentInfoActivity() {

        currentIndex = 4031;
        setBottomEnabled(false);
        hideHeader();
    }

    /** 将当前条目压入浏览历史，与历史首项相同时不重复压入 */
    static void pushHistory(SalesDepartmentInfoActivity activity) {
        // A null current page pushes nothing. Only the head is compared by params, so opening
        // several entries from the same list stores that list once, while non-adjacent repeats are
        // kept.
        if (activity.currentItem != null) {
            if (activity.history == null) {
                activity.history = new LinkedList();
            } else if (!activity.history.isEmpty()) {
                NewsItem first = (NewsItem) activity.history.getFirst();
                if (first != null && first.params.equals(activity.currentItem.params)) {
                    return;
                }
            }
            activity.history.addFirst(activity.currentItem);
        }
    }

    /** 隐藏或显示上一条/下一条按钮，并按当前位置设置其可用状态 */
    private void updateNavButtons(boolean hide) {
        // This does nothing until loadData has bound both buttons.
        if (nextButton != null && prevButton != null) {
            if (hide) {
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                // Prev is disabled at the first entry and next at the last. With count 5, position
                // 0 disables prev and position 4 disables next. Showing the buttons reads
                // currentItem.count, so currentItem must be non-null.
                if (itemPosition <= 0) {
                    prevButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.l));
                    prevButton.setEnabled(false);
                } else {
                    prevButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.m));
                    prevButton.setEnabled(true);
                }
                if (itemPosition >= currentItem.count - 1) {
                    nextButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.n));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.o));
                    nextButton.setEnabled(true);
                }
            }
        }
    }

    static void hideNavButtons(SalesDepartmentInfoActivity activity) {
        activity.updateNavButtons(true);
    }

    /** 将文本转为可放入HTML的形式 */
    private static String htmlText(Object value) {
        // String.valueOf turns null into the text "null" before it is HTML-escaped, so titles are
        // shown as text rather than parsed as markup.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.fv;
    }

    /** 加载列表，更新HTML */
    protected final void loadListHtml(WebView webView) {
        String data = null;
        // This hides the title and source header, which is filled only in the detail view.
        if (currentItem != null && currentItem.count != 0) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            StringBuffer strBuff = new StringBuffer();
            strBuff.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
            strBuff.append("<html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
            strBuff.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
            strBuff.append("<body>");

            // <ul> </ul> 的开始和结束标签
            boolean listStartOrEndTag = false;
            // The first entry's type picks the outer wrapper class for the whole list.
            if (currentItem.types[0] == 0) {
                strBuff.append("<div class=\"information\"><div class=\"infor_content\">");
            } else {
                strBuff.append("<div class=\"information-list\"><div class=\"content\">");
            }

            // Each entry links to its own index as text, for example href="3", which the
            // WebViewClient passes to NewsItem.entryOf. Type 0 entries render as a heading block
            // with an arrow; all other types render as list items.
            for (int index = 0; index < currentItem.count; index++) {
                if (currentItem.types[index] == 0) {
                    strBuff.append(String.format("<a href=\"%s\">", index));
                    strBuff.append(String.format("<div class=\"title\"><div class=\"divH2\">%s</div>", htmlText(currentItem.titles[index])));
                    strBuff.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
                    strBuff.append("</div></a>");
                }
                // The ul element opens once, after the first entry's heading if it has one, so
                // every later entry sits inside it. It is closed after the loop.
                if (listStartOrEndTag == false) {
                    strBuff.append("<ul>");
                    listStartOrEndTag = true;
                }
                if (currentItem.types[index] != 0) {
                    strBuff.append(String.format("<li><a href=\"%s\">", index));
                    strBuff.append(String.format("<div class=\"ctitle\">%s</div>", htmlText(currentItem.titles[index])));
                    strBuff.append("</a></li>");
                }

            }
            if (listStartOrEndTag == true) {
                strBuff.append("</ul>");
            }
            strBuff.append("</div></div>");
            strBuff.append("</body>");
            strBuff.append("</html>");

            System.out.println(strBuff.toString());
            data = strBuff.toString();
        } else {
            // With no current page or no entries, a toast is shown and data stays null when it is
            // passed to the web view.
            ToastUtil.show(this, "暂无数据");
        }
        // The base URL is empty, so the stylesheet and image are referenced by absolute
        // android_asset URLs.
        webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
    }

    /**
     * 加载详细信息
     */
    protected final void loadDetailHtml(WebView webView, String content, String date, String from) {
        // The title saved under FROM_HOME_ZIXUN_TITLE is set first. It is replaced by the entry's
        // own title whenever currentItem has titles.
        if (!StringUtils.isEmpty(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE")) && titleText != null) {
            titleText.setText(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"));

        }
        if (titleText != null && currentItem != null && currentItem.titles != null) {
            titleText.setText(currentItem.titles[itemPosition]);

        }
        if (sourceText != null) {
            sourceText.setText(String.format("%s %s", date, from));
        }
        // Detail pages show the prev/next buttons, enabled according to itemPosition.
        updateNavButtons(false);
        String data = null;
        // Empty content gives a toast and no markup.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show(this, "暂无数据");
        } else {

            // Unlike the list view, the title and source header is shown here and filled again.
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
                if (titleText != null && currentItem != null) {
                    titleText.setText(currentItem.titles[itemPosition]);
                }
                if (sourceText != null) {
                    sourceText.setText(String.format("%s %s", date, from));
                }
            }

            StringBuffer strBuff = new StringBuffer();
            strBuff.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
            strBuff.append("<html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
            strBuff.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
            strBuff.append("<body>");

            strBuff.append("<div class=\"information-detail\">");
            strBuff.append("<div class=\"info-con\">");
            strBuff.append("<p>");
            // "\r\n" is replaced before "\n", so a Windows line break becomes one break tag rather
            // than two.
            content = content.replace("\r\n", "<br />");
            content = content.replace("\n", "<br />");
            strBuff.append(content);
            strBuff.append("</p></div>");
            strBuff.append("</div>");
            strBuff.append("</body>");
            strBuff.append("</html>");
            System.out.println(strBuff.toString());
            data = strBuff.toString();
        }
        webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
    }

    @Override
    protected final void onPopupReady(CallbackRegistry registry) {
        // SalesDepartmentPopupListener adds nothing to HQListActivity.HQPopupListener.
        registry.setListener(new SalesDepartmentPopupListener(this, registry));
    }

    /**
     * 按资源key请求资讯
     */
    protected final void requestNews(String newsId) {
        // NewsResourceResponseListener hides this indicator in onShowStatus and replaces
        // currentItem with the list it receives.
        showLoading(this);
        CustomRequest.send(newsId, AppConfig.accountId, 1000, new NewsResourceResponseListener(this, this),
                NumberUtils.toInt(ResourceUtil.getString(R.string.fZ), 0));
    }

    /**
     * 按资源地址请求资讯
     */
    protected final void requestDetail(String url) {
        // NewsListResponseListener renders the reply and leaves currentItem as the list, so
        // prev/next keep stepping through the same list.
        showLoading(this);
        CustomRequest.send(url, AppConfig.accountId, 10000, new NewsListResponseListener(this, this));
    }

    @Override
    protected final void initView() {
        super.initView();
        // The title bar is inflated once and reused on later resumes.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);

            View leftButton = contentView.findViewById(R.id.u);
            leftButton.setOnClickListener(new SalesDepartmentBackListener(this));
            View rightButton = contentView.findViewById(R.id.bn);
            rightButton.setVisibility(View.GONE);

            TextView mTitleView = (TextView) contentView.findViewById(R.id.rC);
            mTitleView.setText("营业部信息");

        }

        setTitleView(contentView);
    }

    @Override
    protected final void loadData() {
        // These are read before super.loadData; a missing type counts as 1.
        resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
        useNewsRawType = PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1;

        super.loadData();

        contentLayout = (LinearLayout) findViewById(R.id.mz);
        titleText = (TextView) findViewById(R.id.rM);
        sourceText = (TextView) findViewById(R.id.rL);
        webView = (WebView) findViewById(R.id.ta);
        prevButton = (Button) findViewById(R.id.prev_page);
        nextButton = (Button) findViewById(R.id.next_page);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // JavaScript and zoom apply both to remote pages in web mode and to the generated HTML.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The second setCacheMode call replaces the first, so the view loads without its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The client intercepts links in generated list pages and hides the loading indicator when
        // a page finishes.
        webView.setWebViewClient(new SalesDepartmentWebViewClient(this));

        String url = DialogState.newsUrl;
        // In web mode an empty URL cannot be shown, so the alert's button finishes the activity.
        // Returning here also skips the loading indicator.
        if (AppConfig.isWebMode() && StringUtils.isEmpty(url)) {
            showAlertDialog("温馨提示", "服务器暂不支持此功能", "返回", null, new SalesDepartmentAlertListener(this), null);
            return;
        }
        Logger.getInstance().log("Zixun", String.format("股市资讯，url:%s", url));
        showLoading(this);
        // The source is chosen in this order: web mode loads the URL; no stored key requests the
        // root list with NEWS?; type 1 requests the key as a list; any other type requests it as
        // content.
        if (AppConfig.isWebMode()) {
            webView.loadUrl(url);
        } else if (StringUtils.isEmpty(resourceKey)) {
            requestNews("NEWS?");
        } else if (useNewsRawType) {
            requestNews(resourceKey);
        } else {
            requestDetail(resourceKey);
        }
    }

    @Override
    public final void onBackKey() {
        // Web mode walks the WebView's own back history before leaving the screen.
        if (AppConfig.isWebMode()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackKey();
            }
        } else {
            // Outside web mode, back pops the previous list and re-renders it with the nav buttons
            // hidden. With no history left, the stored key is removed so the next visit starts
            // from the root list.
            if (history.isEmpty()) {
                PrefsStore.remove("XX_RESOURCE_KEY");
                resourceKey = null;
                super.onBackKey();
            } else {
                currentItem = (NewsItem) history.poll();
                loadListHtml(webView);
                updateNavButtons(true);
            }
        }
    }

    @Override
    protected final void refreshData() {
        // Titles and drawables are matched by position when the menu is built.
        String[] menuTitles = {"最近浏览", "涨跌排行", "综合排名", "设置"};
        int[] drawables = {R.drawable.fC, R.drawable
                .fA, R.drawable.fB, R.drawable.fy};
        MenuManager.getInstance().setMenu(menuTitles, drawables);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a non-empty list is loaded.
        if (currentItem == null || currentItem.count == 0) {
            return;
        }
        if (prevButton != null && v.getId() == prevButton.getId()) {
            // The button is disabled at position 0, so the decrement stays in range. The entry's
            // requestTypes value decides whether it opens as a list (buttons hidden) or as content
            // (buttons shown).
            itemPosition--;
            if (currentItem.requestTypes[itemPosition] == 1) {
                requestNews(currentItem.resourceKeys[itemPosition]);
                updateNavButtons(true);
            } else {
                requestDetail(currentItem.resourceKeys[itemPosition]);
                updateNavButtons(false);
            }
        } else if (nextButton != null && v.getId() == nextButton.getId()) {
            // The button is disabled at the last entry, so the increment stays below count. The
            // same list-or-content choice applies as for prev.
            itemPosition++;
            if (currentItem.requestTypes[itemPosition] == 1) {
                requestNews(currentItem.resourceKeys[itemPosition]);
                updateNavButtons(true);
            } else {
                requestDetail(currentItem.resourceKeys[itemPosition]);
                updateNavButtons(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // 注销资讯时候 title对应的值为空
        PrefsStore.putString("FROM_HOME_ZIXUN_TITLE", null);
        super.onPause();
        // resourceKey is cleared here and read again from preferences in onResume.
        resourceKey = null;

        // CookieManager is process-wide, so session and stored cookies are removed for every web
        // view of the app when this screen pauses.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        ActivityRecycler.recycle(this);
        dismissLoading();
    }

    @Override
    protected void onResume() {
        // These are read before super.onResume, because onPause cleared resourceKey.
        resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
        useNewsRawType = PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1;
        super.onResume();
        initView();
    }

    static final class SalesDepartmentBackListener implements View.OnClickListener {
        private final SalesDepartmentInfoActivity activity;

        SalesDepartmentBackListener(SalesDepartmentInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackKey();
        }
    }

    static final class SalesDepartmentPopupListener extends HQListActivity.HQPopupListener {
        SalesDepartmentPopupListener(SalesDepartmentInfoActivity activity, CallbackRegistry registry) {
            super(activity, registry);
        }
    }

    /** A list page: it becomes the page shown. */
    static final class NewsResourceResponseListener extends RequestCallback<SalesDepartmentInfoActivity> {
        NewsResourceResponseListener(SalesDepartmentInfoActivity activity, SalesDepartmentInfoActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // The replaced page is kept only if pushHistory ran first, as it does for links tapped
            // in the list.
            owner.currentItem = (NewsItem) ptl;
            owner.loadListHtml(owner.webView);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** A resource's content: shown under its title. */
    static final class NewsListResponseListener extends RequestCallback<SalesDepartmentInfoActivity> {
        NewsListResponseListener(SalesDepartmentInfoActivity activity, SalesDepartmentInfoActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            NewsItem page = (NewsItem) ptl;
            // The reply's first title, or an empty string when it has no entries, fills the date
            // part of the source line. The origin part is left empty.
            owner.loadDetailHtml(owner.webView, page.content(), page.count > 0 ? page.titles[0] : "", "");
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** A link of the list page opens its entry: a list or a resource's content; the page shown goes to the history. */
    static final class SalesDepartmentWebViewClient extends WebViewClient {
        private final SalesDepartmentInfoActivity activity;

        SalesDepartmentWebViewClient(SalesDepartmentInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NewsItem page = activity.currentItem;
            // This maps the link to an entry index. A negative or out-of-range result, such as 4
            // on a four-entry page, returns false so the WebView loads the URL itself.
            int i = NewsItem.entryOf(url);
            if (page == null || i < 0 || i >= page.count) {
                return false;
            }
            // The current page goes to history before the position and request change, so back
            // returns to it.
            pushHistory(activity);
            activity.itemPosition = i;
            if (page.requestTypes[i] == 1) {
                activity.requestNews(page.resourceKeys[i]);
            } else {
                activity.requestDetail(page.resourceKeys[i]);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This hides the loading indicator for both web-mode pages and generated HTML.
            activity.dismissLoading();
        }
    }

    /** The "not supported" box's button leaves the screen. */
    static final class SalesDepartmentAlertListener implements DialogInterface.OnClickListener {
        private final SalesDepartmentInfoActivity activity;

        SalesDepartmentAlertListener(SalesDepartmentInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Confirming the alert finishes the activity, since there is nothing to show.
            activity.finish();
        }
    }
}
