/*
 * Shows a chat conversation, one row per ChatMessage in the list passed in. Each row layout holds
 * both a self bubble and a peer bubble; getView shows one of them by the message's sender type and
 * hides the other. Message text is turned into a spannable with emoji images sized to the peer
 * text's size. Views are looked up once per inflated row and kept in a ChatViewHolder stored as
 * the row's tag.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import kds.szkingdom.wo.android.util.IACTEmojiPraseUtil;
import com.fennovik.android.phone.iact.model.ChatMessage;

import java.util.List;

public class IACTChatAdapter extends BaseAdapter {

	/**
	 * Shared across getView calls; it only ever holds the holder of the row being bound at that
	 * moment.
	 */
	private ChatViewHolder holder;
	private Context context;
	/**
	 * Raw list; every element must be a ChatMessage because getView casts it.
	 */
	private List messages;

	public IACTChatAdapter(Context context, List messages){
		this.context = context;
		this.messages = messages;
	}
	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ChatViewHolder(this, (byte) 0);
			convertView = LayoutInflater.from(context).inflate(R.layout.ba, null);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.iC);
			holder.selfLayout = (RelativeLayout) convertView.findViewById(R.id.ny);
			holder.peerLayout = (RelativeLayout) convertView.findViewById(R.id.nz);
			holder.selfText = (TextView) convertView.findViewById(R.id.rG);
			holder.peerText = (TextView) convertView.findViewById(R.id.rI);
			holder.selfAvatar = (ImageView) convertView.findViewById(R.id.iZ);
			holder.peerAvatar = (ImageView) convertView.findViewById(R.id.ja);
			holder.infoText = (TextView) convertView.findViewById(R.id.qg);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		ChatMessage message = (ChatMessage) messages.get(position);
		// The header line is set for every message, whatever its sender type.
		holder.infoText.setText(message.getHeader());
		// The peer text size is used for emoji scaling in both branches, so both bubbles get emoji
		// of that size.
		int textSize = (int) holder.peerText.getTextSize();
		// Sender type 0 shows the self bubble and 1 the peer bubble; any other value leaves a
		// recycled row's visibility and text as they were.
		if(message.getSenderType() == 0){
			holder.peerLayout.setVisibility(View.GONE);
			holder.selfLayout.setVisibility(View.VISIBLE);
			SpannableString s = IACTEmojiPraseUtil.getChatTvSpannable(context,message.getContent(), textSize);
			holder.selfText.setText(s);
			holder.selfAvatar.setImageResource(message.getAvatarResId());
		} else if(message.getSenderType() == 1){
			holder.peerLayout.setVisibility(View.VISIBLE);
			holder.selfLayout.setVisibility(View.GONE);
			SpannableString s = IACTEmojiPraseUtil.getChatTvSpannable(context, message.getContent(), textSize);
			holder.peerText.setText(s);
			holder.peerAvatar.setImageResource(message.getAvatarResId());
		}

		return convertView;
	}

	static final class ChatViewHolder {
		RelativeLayout rootLayout, selfLayout, peerLayout;
		TextView selfText, peerText, infoText;
		ImageView selfAvatar, peerAvatar;

		ChatViewHolder(IACTChatAdapter adapter, byte unused) {
		}
	}
}
