/*
 * Adapts an array of message strings to KdsGpyjView rows, reusing recycled rows through their tag.
 * setData must be called before the list asks for its count, because getCount reads
 * messages.length directly.
 */
package kds.szkingdom.wo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kds.fennovik.wo.android.widget.KdsGpyjView;

public class AlertAdapter extends BaseAdapter {
	private String[] messages;
	
	private Context context;
	
	public AlertAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(String[] messages){
		this.messages = messages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KdsGpyjView gpyjView;
		if(convertView == null){
			gpyjView = new KdsGpyjView(this.context);
			convertView = gpyjView;
			convertView.setTag(gpyjView);
		}else{
			gpyjView = (KdsGpyjView) convertView.getTag();
		}
		
		// Only the first row shows the date; the flag is set on every bind because a recycled row
		// may still carry the first row's setting.
		if(position == 0){
			gpyjView.setIsShowDate(true);
		}else{
			gpyjView.setIsShowDate(false);
		}
		gpyjView.setMessage(messages[position]);
		return convertView;
	}

}
