/*
 * Feeds a grid of BaseDataView tiles from a table of string rows, one tile per row, with text
 * colours taken from a parallel int table. setData must supply both tables with matching row
 * counts before the grid asks for views, since getView reads hqData and colors at the same
 * position. Each tile stores its position as its tag. The shared click handler uses that tag to
 * pack columns 0, 2, 3 and 4 of the row into a Bundle and to switch to one of two activities
 * chosen by a boolean resource.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.activity.hq.HqShiChangActivity;
import kds.szkingdom.android.phone.activity.hq.HqShiChangActivityNew;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.view.BaseDataView;
import kds.szkingdom.android.phone.widget.KdsGridAdapter;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HQGridAdapter extends KdsGridAdapter implements View.OnClickListener{

	private String [][] hqData;
	private Context mContext;
	private int [][] colors;
	
	
	public HQGridAdapter(Context context) {
		super(context);
		mContext = context;
		
		// Creating the adapter clears the shared StockCacheInfo cache list.
		StockCacheInfo.clearCacheList();
	}

	public int getCount()
	{
		return hqData == null ? 0 : hqData.length;
	}

	public void setData(String [][] hqData, int [][] colors)
	{
		this.hqData = hqData;
		this.colors = colors;
	}
	
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseDataView baseDataView;
		// This adapter returns only BaseDataView instances, so a recycled view can be cast
		// directly.
		if(convertView == null){
			baseDataView = new BaseDataView(mContext);
		}else{
			baseDataView = (BaseDataView) convertView;
		}
		
		String hyzf = hqData[position][1];
		// A non-empty value with no minus sign that is not exactly "0.00" gets a plus sign: "1.25"
		// shows as "+1.25%", "-0.40" stays "-0.40%", and "0.00" stays "0.00%".
		if (!StringUtils.isEmpty(hyzf) && !hyzf.contains("-") && !hyzf.equals("0.00")) {
			hyzf = "+" + hyzf;
		}
		String zdf = hqData[position][6];
		if (!StringUtils.isEmpty(zdf) && !zdf.contains("-") && !zdf.equals("0.00")) {
			zdf = "+" + zdf;
		}
		
		// Reads columns 0, 1, 5, 7 and 6 of the row, so each hqData row and each colors row needs
		// at least eight entries.
		baseDataView.setData(hqData[position][0], hyzf + "%", hqData[position][5], hqData[position][7], zdf + "%");
		baseDataView.setColor(SkinManager.getColor("hypaintColor"),
				colors[position][1], SkinManager.getColor("titleTextColor"),
				colors[position][7], colors[position][6]);
		
		baseDataView.setTag(position);
		baseDataView.setOnClickListener(this);
		
		return baseDataView;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView gives the row index, so hqData must still hold that row when the
		// click arrives.
		int p = (Integer) v.getTag();
		/*指数跳转数据到实时行情界面*/
    	Bundle bundle = new Bundle();
		bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 1);
		bundle.putString("HQ_STOCKNAME", hqData[p][0]);
		bundle.putString("HQ_BK_CODE", hqData[p][2]);
		// Market and type are held as strings in the row and converted with NumberUtils.toInt.
		bundle.putInt("HQ_BK_MARKET", NumberUtils.toInt(hqData[p][3]));
		bundle.putInt("HQ_BK_TYPE", NumberUtils.toInt(hqData[p][4]));
		
		// mContext must implement ISubTabView or the cast throws; the resource flag selects
		// HqShiChangActivityNew when true.
		if(Res.getBoolean(R.bool.hq_title_is_speed))
			KActivityMgr.switchWindow((ISubTabView)mContext, HqShiChangActivityNew.class,bundle,-1, false);
		else
			KActivityMgr.switchWindow((ISubTabView)mContext, HqShiChangActivity.class,bundle,-1, false);
	}
}
