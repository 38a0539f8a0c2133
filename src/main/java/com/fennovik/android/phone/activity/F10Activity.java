/*
 * Shows F10 information for stock code 000001 as a row of tabs with a text area below them.
 * loadData sends a menu request, and the shared ContentCallback finds tabButtons still null. It
 * then builds one tab per menu row and requests the first row's content. From then on every reply
 * is treated as content and written to the header text. Tapping a tab reselects it and requests
 * that row's content. Each menu row is read as its id at index 0 and its label at index 1.
 */
package com.fennovik.android.phone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.net.f10.request.F10Requests;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

/**
 * F10资料
 * 
 */
public class F10Activity extends ABaseActivity {
	/**
	 * One callback instance serves both the menu request and the content requests. It tells them
	 * apart only by whether tabButtons has been created yet.
	 */
	ContentCallback contentCallback = new ContentCallback(this, this);
	LayoutInflater inflater;
	/** 标签容器 */
	LinearLayout tabContainer;
	/** 标签按钮 */
	Button[] tabButtons;
	/** 标题 */
	TextView headerText;
	/** 标签单击监听器 */
	quoteColorIndex tabClickListener = new quoteColorIndex(this);

	/** 选中指定的标签按钮，取消其余按钮的选中状态 */
	static void selectTab(F10Activity activity, Button button) {
		// Clearing every tab first leaves exactly one selected. The button passed in is expected
		// to be one of tabButtons; otherwise no tab in the array stays selected.
		for (int i = 0; i < activity.tabButtons.length; i++) {
			activity.tabButtons[i].setSelected(false);
		}
		button.setSelected(true);
	}

	/** 请求指定菜单的F10内容 */
	static void requestContent(F10Activity activity, String menuId) {
		// The formatted string argument carries the menu id, so it differs per section; for
		// example, menu 7 gives hq_f10_content_7.
		RequestDispatcher.dispatch(F10Requests.createContentRequest(menuId,
				AppConfig.serverAddress, 0, activity.contentCallback,
				String.format("hq_f10_content_%s", menuId), 0));
	}

	/** 根据菜单数据创建标签按钮，每项的第二个元素为按钮文字 */
	static void createTabs(F10Activity activity, String[][] menus) {
		// Even an empty menu list sets tabButtons to a zero-length array rather than null, so
		// every later reply goes to the content branch.
		activity.tabButtons = new Button[menus.length];
		for (int i = 0; i < menus.length; i++) {
			Button button = (Button) activity.inflater.inflate(R.layout.aw,
					activity.tabContainer, false);
			button.setText(menus[i][1]);
			button.setTag(menus[i]);
			button.setOnClickListener(activity.tabClickListener);
			// The first tab starts selected to match the content that is requested right after the
			// tabs are built.
			if (i == 0) {
				button.setSelected(true);
			}
			activity.tabButtons[i] = button;
			activity.tabContainer.addView(button);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.av;
	}

	@Override
	protected final void initView() {
	}

	@Override
	protected final void loadData() {
		inflater = getLayoutInflater();
		tabContainer = (LinearLayout) findViewById(R.id.lF);
		headerText = (TextView) findViewById(R.id.pU);

		String request = String.format("F10?StockCode=%s&MENU_ID=%s", "000001",
				"0");
		RequestDispatcher.dispatch(F10Requests.createMenuRequest(request,
				AppConfig.serverAddress, 0, contentCallback,
				String.format("hq_f10_%s", "000001"), 1));
	}

	/** The menu (first reply: one tab a section, the first section asked) or a section's text. */
	static final class ContentCallback extends RequestCallback<F10Activity> {
		ContentCallback(F10Activity activity, F10Activity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A non-zero server error code shows the server's message and leaves the tabs and the
			// text unchanged.
			if (ptl.serverErrCode != 0) {
				ToastUtil.show(owner, ptl.serverMsg);
				return;
			}
			NewsItem page = (NewsItem) ptl;
			// tabButtons stays null until the first successful reply, which is how that reply is
			// recognised as the menu.
			if (owner.tabButtons == null) {
				String[][] menus = NewsRequests.rows(ptl);
				createTabs(owner, menus);
				if (menus.length > 0) {
					requestContent(owner, menus[0][0]);
				}
			} else {
				// Shows the first title and the content on separate lines. A page with count 0
				// clears the text.
				owner.headerText.setText(page.count > 0 ? page.titles[0] + "\n" + page.content() : "");
			}
		}
	}

	/** A tab shows its section. */
	static final class quoteColorIndex implements View.OnClickListener {
		private final F10Activity activity;

		quoteColorIndex(F10Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			selectTab(activity, (Button) v);
			requestContent(activity, ((String[]) v.getTag())[0]);
		}
	}
}
