/*
 * Renders chat rows in which each IACTMsgBean can show a right bubble for its feedback and a left
 * bubble for its reply: either, both or neither. getView inflates the layout only for new rows and
 * caches the children in a Holder stored in the view's tag. On reuse, both sides are hidden first
 * and shown again only for non-empty content. The list passed to the constructor is held by
 * reference, not copied.
 */
package kds.szkingdom.wo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import java.util.List;

/**
 * 功能描述：<br>
 * 	IA通聊天信息层自定义Adapter
 */
public class IACTChatAdapter extends BaseAdapter {
	private List<IACTMsgBean> msgList;
	private Context context;

	public IACTChatAdapter(Context c, List<IACTMsgBean> msgList) {
		this.context = c;
		this.msgList = msgList;
	}

	@Override public int getCount() {
		return msgList.size();
	}

	@Override public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	private class Holder{
		RelativeLayout rl_item,rl_left,rl_right;
		Button iv_left;
		TextView  tv_left,tv_right,tv_time_right,tv_time_left;
		LinearLayout ll_left,ll_right;
		SVGView iv_right;
	}

	/**
	 * 功能描述：<br>
	 * 	 获取列表项的显示样式
	 */
	@Override public View getView(int pos, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Inflating with a null parent means the root's XML layout params are not resolved
			// against the list.
			view = layoutInflater.inflate(R.layout.iact_chat_msg_item, null);
			holder.rl_item = (RelativeLayout)view.findViewById(R.id.iact_chat_msg_item);
			holder.rl_left = (RelativeLayout)view.findViewById(R.id.rl_iact_chat_msg_left);
			holder.rl_right = (RelativeLayout)view.findViewById(R.id.rl_iact_chat_msg_right);
			holder.tv_left = (TextView)view.findViewById(R.id.tv_user_left);
			holder.tv_right = (TextView)view.findViewById(R.id.tv_user_right);
			holder.iv_left = (Button)view.findViewById(R.id.iv_iact_user_left);
			holder.iv_right = (SVGView)view.findViewById(R.id.iv_iact_user_right);
			holder.tv_time_left = (TextView)view.findViewById(R.id.tv_iact_chat_msg_time_left);
			holder.tv_time_right = (TextView)view.findViewById(R.id.tv_iact_chat_msg_time_right);
			holder.ll_left = (LinearLayout)view.findViewById(R.id.ll_left);
			holder.ll_right = (LinearLayout)view.findViewById(R.id.ll_right);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
			// Both sides are hidden on reuse because the previous bean may have had content this
			// one lacks; a freshly inflated row keeps the visibility its layout declares.
			holder.rl_right.setVisibility(View.GONE);
			holder.rl_left.setVisibility(View.GONE);
		}
		
		final IACTMsgBean bean = msgList.get(pos);
		
		// For example, a bean with feedback "hi" and an empty reply shows only the right bubble,
		// with the sender SVG, the feedback time and a blue background.
		if(!StringUtils.isEmpty(bean.getFeedbackContent())){
			holder.rl_right.setVisibility(View.VISIBLE);
			holder.iv_right.setSVGRenderer(SvgRes1.getSVGParserRenderer(context, R.drawable.kds_wo_svg_sender), null);
			holder.tv_right.setText(bean.getFeedbackContent());
			holder.tv_time_right.setText(bean.getFeedbackTime());
			holder.ll_right.setBackgroundDrawable(Res.getDrawable(R.drawable.kds_wo_png_backgroud_blue));
		}
		
		// The reply side uses a fixed avatar drawable and a white background; the reply operator
		// is not shown.
		if(!StringUtils.isEmpty(bean.getReplyContent())){
			holder.rl_left.setVisibility(View.VISIBLE);
			holder.iv_left.setBackgroundResource(R.drawable.kds_gphone_original);
			holder.tv_left.setText(bean.getReplyContent());
			holder.tv_time_left.setText(bean.getReplyTime());
			holder.ll_left.setBackgroundDrawable(Res.getDrawable(R.drawable.kds_wo_png_background_white));
		}
		
		return view;
	}
	
	
}
