/*
 * Shows one news item as a title, a source-and-time line and a body. Each time the fragment
 * resumes, initData looks up a JSON object in KdsCache under titleID. If one is found it fills the
 * views from it; otherwise refresh() sends a ZXReq request, and ZXDetailListener fills the same
 * views and stores the raw response in the cache. setTitleID must therefore be called before the
 * fragment resumes, because the cache key, the request and the share link all use that id. The
 * action bar menu layout adds a share button and a switch between two sets of text sizes.
 */
package kds.szkingdom.zx.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.android.phone.share.KdsSharePopMenu;
import com.fennovik.android.phone.utils.DensityUtil;
import com.fennovik.android.phone.utils.KdsCache;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXDetailProtocol;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsTextSizeSlipButton;
import com.fennovik.modeZX.android.phone.R;
import com.trevorpage.tpsvg.SVGView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;
import kds.szkingdom.zx.android.view.XRTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：手机资讯详情
 */
public class KdsZXDetailSherlockFragment extends BaseSherlockFragment {
	/**
	 * Filled only by parseContentText, with one SpannableString per segment it cuts.
	 */
	List<SpannableString> strs;

	/**
	 * News id used as the cache key in initData, as the request id in refresh and as the id
	 * parameter of the share link.
	 */
	private String titleID;

	private TextView txt_title, txt_time;

	private XRTextView txt_content;

	private KdsCache kdsCache;

	// 是否已缓存过数据
	private boolean isCache = false;

	/**
	 * Six dp in pixels, computed in onViewCreated; parseContentText uses it as an absolute span
	 * size.
	 */
	private int six_dp;

	/**
	 * On/off background colours for the text size switch; both entries come from the same skin key
	 * and are read when the fragment object is constructed.
	 */
	private int[] OnOffColor = new int[] {
			SkinManager.getColor("zxSlipBgColor"),
			SkinManager.getColor("zxSlipBgColor") };

	private LinearLayout.LayoutParams params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root element's layout_* attributes are not
		// resolved against the container.
		return inflater.inflate(R.layout.kds_zx_detail_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		txt_title = (TextView) view.findViewById(R.id.txt_zx_title);
		txt_time = (TextView) view.findViewById(R.id.txt_zx_time);
		txt_content = (XRTextView) view.findViewById(R.id.txt_zx_content);

		// Full width, wrap height, 10 dp side margins, 4 dp bottom margin and no top margin.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		int ten_dp = DensityUtil.dip2px(mActivity, 10);
		six_dp = DensityUtil.dip2px(mActivity, 6);

		params.leftMargin = ten_dp;
		params.rightMargin = ten_dp;
		params.bottomMargin = DensityUtil.dip2px(mActivity, 4);
		params.topMargin = 0;

		// initData reads this cache on resume, so it relies on onViewCreated running first in the
		// fragment lifecycle.
		kdsCache = KdsCache.get(mActivity);
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.setTitle("资讯详情");
		mActionBar.hideBottomBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the fragment reads the cache again or sends a
		// new request.
		initData();
	}

	private void initData() {
		// A null or empty object falls through to refresh().
		JSONObject json = kdsCache.getAsJSONObject(titleID);

		if (json != null && json.length() > 0) {
			try {
				// Only the cached title goes through ToDBC; the network path sets the title
				// unchanged.
				txt_title.setText(ToDBC(json.getString("title")));
				String source = json.getString("source");
				String time = json.getString("time");
				// Source and time are joined by a full-width space.
				txt_time.setText(source + "　" + time);
				String content = json.getString("content");
				if (content == null) {
					content = "";
				} else {
					// Carriage returns become spaces, so "a\r\nb" shows as "a \nb" and keeps only
					// the newline as a line break.
					content = content.replace('\r', ' ');
				}
				txt_content.setText(content);
				Logger.d("KdsZXDetailSherlockFragment", "--- read data from cache ---");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			refresh();
		}
	}

	/**
	 * 全角转换为半角
	 */
	public static String ToDBC(String input) {
		// Works on a copy of the characters and rebuilds the string; for example "Ａ１" becomes
		// "A1".
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space, and it maps to the ASCII space 32.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Characters 65281 to 65374 are full-width forms of ASCII 33 to 126, so subtracting
			// 65248 maps, for example, 65313 to 65 ('A').
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static String stringFilter(String str) {
		// Four full-width punctuation marks become their ASCII forms, then the corner brackets are
		// removed and the result is trimmed; "【A】：B" becomes "[A]:B".
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	public void refresh() {
		super.refresh();
		((BaseSherlockFragmentActivity) mActivity).showNetReqProgress();
		ZXReq.reqZXDetail(titleID, "zx_detatil_" + titleID,
				new ZXDetailListener(mActivity));
	}

	/**
	 * 设置资讯Id
	 */
	public void setTitleID(String id) {
		titleID = id;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Replaces the menu with the size-and-share layout; the callback receives the inflated
		// view, so all lookups happen inside it.
		getSherlockActivity().getSupportActionBar().setMenuLayout(
				R.layout.kds_actionbar_script_size_setting,
				new ActionBarView.OnCompleteMenuLayoutListener() {
					@Override
					public void onCompleted(View view) {
						// 设置大小开关
						KdsTextSizeSlipButton ksb_script_size_switch = (KdsTextSizeSlipButton) view
								.findViewById(R.id.ksb_script_size_switch);

						SVGView svg_share = (SVGView) view
								.findViewById(R.id.kds_zx_detail_share);
						svg_share.setSVGRenderer(SVGManager.getSVGParserRenderer(
								mActivity, "kds_share_btn",
								R.drawable.kds_share_btn), "");
						svg_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								share(v);
							}
						});
						
						ksb_script_size_switch.setOnOffBackground(OnOffColor);
						// Chooses the paint colour from the switch's current selected state before
						// the listener is attached.
						if (ksb_script_size_switch.isSelected()) {
							ksb_script_size_switch
									.setTextPaintColor(SkinManager.getColor("zxSlipTextSelectedColor"));
						} else {
							ksb_script_size_switch
									.setTextSmallPaintColor(SkinManager.getColor("zxSlipTextUnSelectedColor"));
						}
						ksb_script_size_switch
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@SuppressLint("NewApi")
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// Checked sets every view 2 dp larger than unchecked:
										// title 20/18, time 16/14, content 18/16.
										if (isChecked) {
											txt_title.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													20);
											txt_time.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													16);
											txt_content.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													18);
										} else {
											txt_title.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													18);
											txt_time.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													14);
											txt_content
													.setTextSize(
															TypedValue.COMPLEX_UNIT_DIP,
															16);
										}
									}
								});
					}
				});

	}

	/**
	 * 设置title
	 */
	public void setTitle(String title) {
		// Does nothing while the action bar field is null.
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		}
	}

	public void share(View view) {
		String port = KdsSysConfig.getParamsValue("NewsShareUrlIPAndPort");

		// An empty configured base gives a toast and no share menu.
		if (StringUtils.isEmpty(port)) {
			KdsToast.showMessage(mActivity, "获取链接失败，请稍后再试！");
			return;
		}
		// The link is the configured base, a fixed news path, a CPID from a string resource and
		// the news id as query parameters.
		String shareUrl = (port + "/api/news/html/?CPID="
				+ Res.getString(R.string.kds_zx_share_id) + "&" + "id=" + titleID);

		Logger.d("HQZXDetailFragment", ">>>>share to url>>>>" + shareUrl
				+ " title:" + txt_title.getText().toString());

		KdsSharePopMenu share = new KdsSharePopMenu(mActivity);
		// The share title is whatever the title view shows at that moment, which is empty before
		// data has loaded.
		share.setTitle(txt_title.getText().toString());
		share.setUrl(shareUrl);
		share.showAtLocation(view);
	}

	@Override
	public void backHomeCallBack() {
		super.backHomeCallBack();
	}

	/**
	 * 用SpannableString分段
	 */
	private List<SpannableString> parseContentText(String mText, TextView tv) {
		// Walks the text one character at a time, measuring each with the TextView's paint.
		// Newlines are counted, and a segment ends on a newline when one was already counted or
		// when it is the last character. Example with widths under the limit: in "ab\ncd\nef" the
		// first '\n' only counts, the second emits "ab\ncd", and reaching 'f' emits "ef".
		strs = new ArrayList<SpannableString>();
		// 当前行宽度
		int curLineWidth = 0;

		StringBuilder builder = new StringBuilder();
		AbsoluteSizeSpan lineSize = new AbsoluteSizeSpan(six_dp);
		int start = 0, j = 0;
		String srt;
		for (int i = 0; i < mText.length(); i++) {
			char ch = mText.charAt(i);
			float[] widths = new float[1];
			srt = String.valueOf(ch);
			tv.getPaint().getTextWidths(srt, widths);

			if (ch == '\n') {
				if (j < 1 && i != mText.length() - 1) {
					j++;
				} else {
					j = 0;
					SpannableString WordtoSpan = new SpannableString(mText
							.substring(start, i));
					strs.add(WordtoSpan);
					builder.append(mText);
					builder = new StringBuilder();
					start = i + 1;
					curLineWidth = 0;
				}
			} else {
				// Widths are rounded up per character and summed, then compared with the
				// TextView's line height.
				curLineWidth += Math.ceil(widths[0]);
				if (curLineWidth > tv.getLineHeight()) {
					SpannableString WordtoSpan = new SpannableString(mText
							.substring(start, i));
					WordtoSpan.setSpan(lineSize, 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					strs.add(WordtoSpan);
					builder.append(mText);

					curLineWidth = 0;

					start = i;
					// Stepping back one lets the loop measure the overflowing character again as
					// the first one of the next segment, starting from width 0.
					i -= 1;
				} else {
					if (i == mText.length() - 1) {
						SpannableString WordtoSpan = new SpannableString(mText
								.substring(start, mText.length()));
						strs.add(WordtoSpan);
						builder.append(mText);
					}
				}
			}
		}

		return strs;
	}

	/**
	 * Handles the detail response; it runs against this fragment's views and cache.
	 */
	private class ZXDetailListener extends UINetReceiveListener {

		public ZXDetailListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			ZXDetailProtocol zx = (ZXDetailProtocol) ptl;
			// An empty title counts as failure, so the views are left as they are and nothing is
			// cached.
			if (StringUtils.isEmpty(zx.resp_title)) {
				KdsToast.showMessage(KdsZXDetailSherlockFragment.this.mActivity, "获取资讯详情失败，请稍后再试");
				return;
			}
			txt_title.setText(zx.resp_title);
			// Empty source or time becomes "", so the full-width separator is still shown.
			String source = StringUtils.isEmpty(zx.resp_source) ? "" : zx.resp_source;
			String time = StringUtils.isEmpty(zx.resp_time) ? "" : zx.resp_time;
			txt_time.setText(source + "　" + time);
			String s = zx.resp_content == null ? "" : zx.resp_content
					.replace('\r', ' ');
			txt_content.setText(s);

			if (KdsZXDetailSherlockFragment.this.mActivity != null) {
				((BaseSherlockFragmentActivity) KdsZXDetailSherlockFragment.this.mActivity).hideNetReqProgress();
			}

			// 缓存
			if (!isCache && !StringUtils.isEmpty(zx.resp_new)) {
				// Stores the raw response text under the response's own title id; initData later
				// reads it back as a JSON object.
				kdsCache.put(zx.resp_titleId, zx.resp_new);
			}

			// Set even when nothing was stored, so this fragment instance caches at most on its
			// first successful response.
			isCache = true;
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);

			// The progress indicator is hidden for every status while the activity exists; only
			// non-success statuses show a toast.
			if (KdsZXDetailSherlockFragment.this.mActivity != null) {
				((BaseSherlockFragmentActivity) KdsZXDetailSherlockFragment.this.mActivity).hideNetReqProgress();
				if (status != SUCCESS) {
					KdsToast.showMessage(KdsZXDetailSherlockFragment.this.mActivity, "获取资讯详情失败，请稍后再试");
					return;
				}
			}
		}
	}
}
