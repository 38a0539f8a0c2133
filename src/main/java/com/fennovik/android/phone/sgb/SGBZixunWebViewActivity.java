/*
 * Shows new-share news for the subscription section in a WebView, either as a list page of entries
 * or as one entry's text. loadData picks the first request from stored preferences. With no
 * resource key, the section title chooses a list; otherwise the stored type chooses a list or
 * content. requestNews replies through StockCallback, which replaces currentItem and renders it
 * with loadListHtml; requestNewsContent replies through ListCallback, which renders the text with
 * loadDetailHtml. Tapping a list link goes through WebClient, which saves the current list in
 * history and sets index, and the back key and the prev/next buttons then walk history and index.
 */
package com.fennovik.android.phone.sgb;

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

import com.fennovik.base.util.KeyValueParser;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.HQListActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.module.NewsItem;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import custom.android.widget.Toaster;

import java.util.LinkedList;

public class SGBZixunWebViewActivity extends KdsBaseActivity implements
        View.OnClickListener {
    /**
     * 资源类型是否为 1
     */
    boolean isDirectResource = false;
    /**
     * 资源ID
     */
    String resourceKey = null;
    /**
     * Holds the lists left by following a link, most recent at the head: pushHistory adds with
     * addFirst and onBackKey takes with poll, so back returns to lists in reverse order of leaving
     * them.
     */
    LinkedList history = new LinkedList();
    WebView webView;
    private LinearLayout loadingLayout;
    private TextView titleView;
    private TextView dateView;
    private Button prevButton;
    private Button nextButton;
    /**
     * The list page last received. index and the prev/next buttons refer to its entries, and it
     * stays in place while one of its entries' content is shown.
     */
    NewsItem currentItem;
    /**
     * 当前展示索引
     */
    int index;

    public SGBZixunWebViewActivity() {
        // 4026 is also the id ShenGouBaoHomeActivity navigates to for its two news rows.
        this.currentIndex = 4026;
        hideHeader();
    }

    /**
     * 把当前条目压入浏览历史，与最近一条相同时不重复压入
     */
    void pushHistory() {
        // Nothing is saved while no list has been received.
        if (this.currentItem != null) {
            if (this.history == null) {
                this.history = new LinkedList();
            } else if (!this.history.isEmpty()) {
                NewsItem first = (NewsItem) this.history.getFirst();
                if (first != null && first.id.equals(this.currentItem.id)) {
                    return;
                }
            }
            this.history.addFirst(this.currentItem);
        }
    }

    /**
     * String.valueOf turns null into "null" before escaping. htmlEncode escapes markup, so "a<b"
     * becomes "a&lt;b" and titles show as text rather than tags.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * With forceHide both buttons are hidden, as on list pages. Otherwise both are shown and each
     * is enabled only if a neighbouring entry exists: with count 3, index 0 disables prev, index 2
     * disables next and index 1 enables both. Nothing happens until loadData has bound both
     * buttons.
     */
    private void updateNavButtons(boolean forceHide) {
        if (this.nextButton == null || this.prevButton == null) {
            return;
        }
        if (forceHide) {
            this.nextButton.setVisibility(View.GONE);
            this.prevButton.setVisibility(View.GONE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            if (this.index <= 0) {
                this.prevButton.setBackgroundDrawable(ResUtil
                        .getDrawable(R.drawable.l));
                this.prevButton.setEnabled(false);
            } else {
                this.prevButton.setBackgroundDrawable(ResUtil
                        .getDrawable(R.drawable.m));
                this.prevButton.setEnabled(true);
            }
            if (this.index >= this.currentItem.count - 1) {
                this.nextButton.setBackgroundDrawable(ResUtil
                        .getDrawable(R.drawable.n));
                this.nextButton.setEnabled(false);
            } else {
                this.nextButton.setBackgroundDrawable(ResUtil
                        .getDrawable(R.drawable.o));
                this.nextButton.setEnabled(true);
            }
        }
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.fv;
    }

    @Override
    protected final void onPopupReady(CallbackRegistry callbackRegistry) {
        callbackRegistry.register(new DetailCallback(this, callbackRegistry));
    }

    /**
     * Renders currentItem as a list page whose links are the bare entry indexes, which WebClient
     * maps back to entries through entryOf. Entries of kind 0 become title blocks with an arrow
     * image, and every other kind becomes an li row. With no list or zero entries it shows a toast
     * and html stays null.
     */
    protected final void loadListHtml(WebView webView) {
        String html = null;
        if (this.currentItem == null || this.currentItem.count == 0) {
            Toaster.show(this, "暂无数据");
        } else {
            if (this.loadingLayout != null) {
                this.loadingLayout.setVisibility(View.GONE);
            }
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
            sBuffer.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
            sBuffer.append("<body>");
            // The outer container's classes follow the kind of the first entry only.
            if (this.currentItem.itemKinds[0] == 0) {
                sBuffer.append("<div class=\"information\"><div class=\"infor_content\">");
            } else {
                sBuffer.append("<div class=\"information-list\"><div class=\"content\">");
            }
            // hasUl turns true on the first pass whatever the kind, so the ul opens right after
            // entry 0 and closes once at the end.
            boolean hasUl = false;
            for (int i = 0; i < this.currentItem.count; i++) {
                if (this.currentItem.itemKinds[i] == 0) {
                    sBuffer.append(String.format("<a href=\"%s\">", i));
                    sBuffer.append(String.format(
                            "<div class=\"title\"><div class=\"divH2\">%s</div>",
                            htmlText(this.currentItem.titles[i])));
                    sBuffer.append(String
                            .format("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>"));
                    sBuffer.append(String.format("</div>"));
                    sBuffer.append("</a>");
                }
                if (!hasUl) {
                    hasUl = true;
                    sBuffer.append("<ul>");
                }
                if (this.currentItem.itemKinds[i] != 0) {
                    sBuffer.append(String.format("<li><a href=\"%s\">", i));
                    sBuffer.append(String.format(
                            "<div class=\"ctitle\">%s</div>",
                            htmlText(this.currentItem.titles[i])));
                    sBuffer.append("</a></li>");
                }
            }
            if (hasUl) {
                sBuffer.append("</ul>");
            }
            sBuffer.append("</div></div></body></html>");
            System.out.println(sBuffer.toString());
            html = sBuffer.toString();
        }
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    /**
     * Shows one entry's text. The header takes the stored home title, then the title of
     * currentItem's entry at index when a list is present, and the date line joins date and from
     * with a space. The prev/next buttons are shown before the body is built, and empty content
     * shows a toast with html left null.
     */
    protected final void loadDetailHtml(WebView webView, String content,
                                        String date, String from) {
        if (!StringUtils.isEmpty(PrefsStore
                .getString("FROM_HOME_ZIXUN_TITLE"))) {
            if (this.titleView != null) {
                this.titleView.setText(PrefsStore
                        .getString("FROM_HOME_ZIXUN_TITLE"));
            }
        }
        if (this.titleView != null && this.currentItem != null
                && this.currentItem.titles != null) {
            this.titleView.setText(this.currentItem.titles[this.index]);
        }
        if (this.dateView != null) {
            this.dateView.setText(String.format("%s %s", date, from));
        }
        String html = null;
        updateNavButtons(false);
        if (StringUtils.isEmpty(content)) {
            Toaster.show(this, "暂无数据");
        } else {
            if (this.loadingLayout != null) {
                // Detail pages show this layout and loadListHtml hides it on list pages; the title
                // and date are set again inside this branch.
                this.loadingLayout.setVisibility(View.VISIBLE);
                if (this.titleView != null && this.currentItem != null) {
                    this.titleView.setText(this.currentItem.titles[this.index]);
                }
                if (this.dateView != null) {
                    this.dateView.setText(String.format("%s %s", date, from));
                }
            }

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
            sBuffer.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
            sBuffer.append("<body><div class=\"information-detail\">");
            sBuffer.append("<div class=\"info-con\"><p>");
            // Escaping runs first so the content stays text. "\r\n" is replaced before "\n" so a
            // CRLF gives one break: "a\r\nb" becomes "a<br />b", where the reverse order would
            // leave "a\r<br />b".
            sBuffer.append(htmlText(content).replace("\r\n", "<br />").replace("\n",
                    "<br />"));
            sBuffer.append("</p></div>");
            sBuffer.append("</div></body></html>");
            System.out.println(sBuffer.toString());
            html = sBuffer.toString();
        }

        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    /**
     * Asks for a list page under key; StockCallback makes the reply currentItem and renders it.
     * The last argument is parsed by KeyValueParser from a string resource.
     */
    protected final void requestNews(String key) {
        showLoading(this);

        CustomRequest.send(key,
                AppConfig.zixunServer, 1000, new StockCallback(this, this),
                KeyValueParser.parse(ResUtil.getString(R.string.fZ), 0));
    }

    /**
     * The title bar is inflated only while contentView is null and is reused afterwards. Its back
     * button runs onBackKey, its home button opens the popup, and its text is the section title
     * that ShenGouBaoHomeActivity stores under SGB_ZIXUN_TITLE.
     */
    @Override
    protected final void initView() {
        super.initView();
        if (this.contentView == null) {
            String title = PrefsStore.getString("SGB_ZIXUN_TITLE");
            this.contentView = this.getLayoutInflater().inflate(R.layout.eV,
                    (ViewGroup) this.getWindow().getDecorView(), false);
            this.contentView.findViewById(R.id.u).setOnClickListener(
                    new BackClickListener(this));
            this.contentView.findViewById(R.id.bn).setOnClickListener(
                    new HomeClickListener(this));
            ((TextView) this.contentView.findViewById(R.id.rC)).setText(title);
        }

        this.setTitleView(this.contentView);
    }

    /**
     * Asks for one entry's content under key; ListCallback renders it with loadDetailHtml and
     * leaves currentItem as it is.
     */
    protected final void requestNewsContent(String key) {
        showLoading(this);
        CustomRequest.send(key,
                AppConfig.zixunServer, 10000, new ListCallback(this, this));
    }

    /**
     * The preference keys are read before super.loadData. A missing type counts as 1, so a stored
     * key is then requested as a list.
     */
    @Override
    protected final void loadData() {
    	resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
        isDirectResource = (PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1);
        super.loadData();

        loadingLayout = ((LinearLayout) findViewById(R.id.mz));
        titleView = ((TextView) findViewById(R.id.rM));
        dateView = ((TextView) findViewById(R.id.rL));
        webView = ((WebView) findViewById(R.id.ta));
        prevButton = ((Button) findViewById(R.id.prev_page));
        nextButton = ((Button) findViewById(R.id.next_page));
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存

        // This second call replaces the first, so pages are never served from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // WebClient catches the list links and dismisses loading when a page finishes.
        webView.setWebViewClient(new WebClient(this));

        String url = DialogState.zixunUrl;
        Logger.getInstance().log("Zixun",
                String.format("股市资讯，url:%s", url));
        showLoading(this);
        // With no resource key the section title chooses the list: "新股资讯" asks for "NEWSTOCK?" and
        // any other title asks for "TOBESTOCK?".
        if (StringUtils.isEmpty(resourceKey)) {
            requestNews(PrefsStore.getString("SGB_ZIXUN_TITLE").equals(
                    "新股资讯") ? "NEWSTOCK?" : "TOBESTOCK?");
        } else {
            if (isDirectResource) {
                requestNews(resourceKey);
            } else {
                requestNewsContent(resourceKey);
            }
        }
    }

    /**
     * Back first walks the history: each press restores the most recently left list and renders it
     * with the buttons hidden. Once history is empty, it removes the stored resource key, so the
     * next loadData falls back to the section's list, and leaves through the base class.
     */
    @Override
    public final void onBackKey() {
        if (this.history.isEmpty()) {
            PrefsStore.remove("XX_RESOURCE_KEY");
            this.resourceKey = null;
            super.onBackKey();
        } else {
            this.currentItem = (NewsItem) this.history.poll();
            loadListHtml(webView);
            updateNavButtons(true);
        }
    }

    /**
     * Leaving the screen clears the stored home title and the resource key, removes all WebView
     * cookies and dismisses any loading indicator; onResume reads the keys from preferences again.
     */
    @Override
    protected void onPause() {
        PrefsStore.putString("FROM_HOME_ZIXUN_TITLE", null);
        super.onPause();

        this.resourceKey = null;

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        ActivityRecycler.recycle(this);
        this.dismissLoading();
    }

    @Override
    protected void onResume() {
    	resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
        isDirectResource = (PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1);
        super.onResume();
        initView();
    }

    /**
     * Sets the popup menu; titles and icons are paired by position, four of each.
     */
    @Override
    protected final void refreshData() {
        String[] titles = {"最近浏览", "涨跌排行", "综合排名", "设置"};
        int[] drawbles = {R.drawable.fC,
                R.drawable.fA, R.drawable.fB,
                R.drawable.fy};
        MenuManager.getInstance().setMenu(titles, drawbles);
    }

    public String toString() {
        return "ZixunWebViewActivity";
    }

    /**
     * Steps index by one and fetches that entry. A list entry hides the buttons; a content entry
     * keeps them shown, and loadDetailHtml updates them when the reply arrives. index stays in
     * 0..count-1 only because updateNavButtons disables prev at 0 and next at count-1.
     */
    @Override
    public void onClick(View v) {
        if (this.currentItem == null || this.currentItem.count == 0) {
            return;
        }
        if (this.prevButton != null && v.getId() == this.prevButton.getId()) {
            this.index--;
            if (this.currentItem.resourceTypes[this.index] == 1) {
                this.requestNews(this.currentItem.resourceKeys[this.index]);
                updateNavButtons(true);
            } else {
                this.requestNewsContent(this.currentItem.resourceKeys[this.index]);
                updateNavButtons(false);
            }
        } else if (this.nextButton != null
                && v.getId() == this.nextButton.getId()) {
            this.index++;
            if (this.currentItem.resourceTypes[this.index] == 1) {
                this.requestNews(this.currentItem.resourceKeys[this.index]);
                updateNavButtons(true);
            } else {
                this.requestNewsContent(this.currentItem.resourceKeys[this.index]);
                updateNavButtons(false);
            }
        }
    }

    /** A chosen option opens the screen of its index. */
    static final class DetailCallback extends HQListActivity.HQPopupListener {
        DetailCallback(SGBZixunWebViewActivity activity, CallbackRegistry registry) {
            super(activity, registry);
        }
    }

    /** A list page: it becomes the page shown. */
    static final class StockCallback extends RequestCallback<SGBZixunWebViewActivity> {
        StockCallback(SGBZixunWebViewActivity activity, SGBZixunWebViewActivity owner) {
            super(activity, owner);
        }

        /**
         * A non-zero server code only shows the server's message, so currentItem and the page stay
         * unchanged. The reply must be a data-package NewsItem, which is wrapped into the screen's
         * own NewsItem.
         */
        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toaster.show(activity, ptl.serverMsg);
                return;
            }
            owner.currentItem = new NewsItem((com.fennovik.android.phone.data.NewsItem) ptl);
            owner.loadListHtml(owner.webView);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** A resource's content: shown under its title. */
    static final class ListCallback extends RequestCallback<SGBZixunWebViewActivity> {
        ListCallback(SGBZixunWebViewActivity activity, SGBZixunWebViewActivity owner) {
            super(activity, owner);
        }

        /**
         * The reply's first title goes to the date line, or "" when the reply has no entries, and
         * from is always "".
         */
        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toaster.show(activity, ptl.serverMsg);
                return;
            }
            com.fennovik.android.phone.data.NewsItem page = (com.fennovik.android.phone.data.NewsItem) ptl;
            owner.loadDetailHtml(owner.webView, page.content(), page.count > 0 ? page.titles[0] : "", "");
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private final SGBZixunWebViewActivity activity;

        BackClickListener(SGBZixunWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackKey();
        }
    }

    static final class HomeClickListener implements View.OnClickListener {
        private final SGBZixunWebViewActivity activity;

        HomeClickListener(SGBZixunWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPopup();
        }
    }

    /** A link of the list page opens its entry: a list or a resource's content; the page shown goes to the history. */
    static final class WebClient extends WebViewClient {
        private final SGBZixunWebViewActivity activity;

        WebClient(SGBZixunWebViewActivity activity) {
            this.activity = activity;
        }

        /**
         * A URL that entryOf cannot map to an index in 0..count-1 of currentItem returns false and
         * the WebView loads it itself. For an entry, pushHistory runs before the request so the
         * list still shown is the one saved; index is set, the entry is fetched, and true keeps
         * the WebView from navigating.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NewsItem page = activity.currentItem;
            int i = com.fennovik.android.phone.data.NewsItem.entryOf(url);
            if (page == null || i < 0 || i >= page.count) {
                return false;
            }
            activity.pushHistory();
            activity.index = i;
            if (page.resourceTypes[i] == 1) {
                activity.requestNews(page.resourceKeys[i]);
            } else {
                activity.requestNewsContent(page.resourceKeys[i]);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.dismissLoading();
        }
    }
}
