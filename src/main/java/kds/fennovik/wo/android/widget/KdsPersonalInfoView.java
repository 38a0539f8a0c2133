/*
 * Shows the logged-in user's personal details as labeled rows, with title labels read from XML
 * attributes and values pushed in by callers through the setTextFor methods. The two-argument
 * constructor reads six title strings from the PersonalInfoAttrs styleable, inflates the layout,
 * binds every child view and applies the titles, then hides the manager and yyb rows when a
 * boolean config resource is false. Click handling stays with the caller: listeners are attached
 * to the telephone and modify icons and to two row layouts, and the id getters expose the resource
 * ids of those views.
 */
package kds.fennovik.wo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

/**
 * 描述：登陆的状态以后的个人信息的view
 */
public class KdsPersonalInfoView extends LinearLayout {
	private TextView tv_num_title;
	private TextView tv_telephone;
	private TextView tv_name_title;
	private TextView tv_name;
	private TextView tv_yyb_title;
	private TextView tv_yyb;
	private TextView tv_manager_title;
	private TextView tv_manager;
	private TextView tv_manager_telephone;
	private TextView tv_mystock_title;
	private TextView tv_mystock;
	private TextView tv_myfoot_title;
	private TextView tv_myfoot;
	private SVGView ib_telephone;
	private SVGView ib_modify;
	private LinearLayout ll_jylogin;
	private LinearLayout ll_myuserstock;
	private LinearLayout ll_myfootprint;
	
	
	
	/**
	 * This constructor neither inflates the layout nor binds any field; only the attribute
	 * constructor below does both.
	 */
	public KdsPersonalInfoView(Context context) {
		super(context);
	}

	public KdsPersonalInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are read by position in the styleable array, so indexes 0 to 5 must match the
		// order declared in PersonalInfoAttrs; a missing attribute yields null and leaves the
		// matching title TextView empty.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoAttrs, 0 , 0);
		CharSequence nameTitleText = a.getText(0);
		CharSequence yybTitleText = a.getText(1);
		CharSequence managerTitle = a.getText(2);
		CharSequence mystockTitle = a.getText(3);
		CharSequence myfootTitle = a.getText(4);
		CharSequence numTitleText = a.getText(5);
		// Recycled before inflation because every needed value has already been copied into local
		// variables.
		a.recycle();
		LayoutInflater.from(context).inflate(R.layout.kds_personal_login_info_widget_layout, this,true);
		tv_num_title = (TextView) findViewById(R.id.tv_num_title);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		tv_name_title = (TextView) findViewById(R.id.tv_name_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_yyb_title = (TextView) findViewById(R.id.tv_yyb_title);
		tv_yyb = (TextView) findViewById(R.id.tv_yyb);
		tv_manager_title = (TextView) findViewById(R.id.tv_manager_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager_telephone = (TextView) findViewById(R.id.tv_manager_telephone);
		tv_mystock_title = (TextView) findViewById(R.id.tv_mystock_title);
		tv_mystock = (TextView) findViewById(R.id.tv_mystock);
		tv_myfoot_title = (TextView) findViewById(R.id.tv_myfoot_title);
		tv_myfoot = (TextView) findViewById(R.id.tv_myfoot);
		ib_telephone = (SVGView) findViewById(R.id.ib_telephone);
		ib_modify = (SVGView) findViewById(R.id.ib_modify);
		ll_jylogin = (LinearLayout) findViewById(R.id.ll_jylogin);
		ll_myuserstock = (LinearLayout) findViewById(R.id.ll_myuserstock);
		ll_myfootprint = (LinearLayout) findViewById(R.id.ll_myfootprint);
		
		// Title texts are applied only here and no setter changes them later, while the value
		// texts come only from the setters.
		tv_num_title.setText(numTitleText);
		tv_name_title.setText(nameTitleText);
		tv_yyb_title.setText(yybTitleText);
		tv_manager_title.setText(managerTitle);
		tv_mystock_title.setText(mystockTitle);
		tv_myfoot_title.setText(myfootTitle);
		
		// INVISIBLE keeps the hidden rows' space, so the remaining rows do not shift when the
		// config flag is false.
		if (!Res.getBoolean(R.bool.configs_isshowkhjl)) 
		{
			tv_manager_title.setVisibility(View.INVISIBLE);
			tv_manager.setVisibility(View.INVISIBLE);
			tv_manager_telephone.setVisibility(View.INVISIBLE);
			ib_telephone.setVisibility(View.INVISIBLE);
			tv_yyb_title.setVisibility(View.INVISIBLE);
			tv_yyb.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * @param name 人的名字
	 */
	public void setTextForName(String name) {
		tv_name.setText(name);	
	}
	
	
	/**
	 * @param telephone 电话号码
	 */
	public void setTextForTelephone(String telephone) {
		tv_telephone.setText(telephone);	
	}
	
	
	/**
	 * @param yyb 营业部
	 */
	public void setTextForYyb(String yyb) {
		tv_yyb.setText(yyb);	
	}
	
	
	/**
	 * @param manager 经理的名字
	 */
	public void setTextForManager(String manager) {
		tv_manager.setText(manager);
	}
	
	
	public void setTextForMystock(String count) {
		tv_mystock.setText(count);
	}
	
	
	public void setTextForManagerTelephone(String tele) {
		tv_manager_telephone.setText(tele);
	}
	
	
	public void setTextForMyfoot(String count) {
		tv_myfoot.setText(count);
	}
	
	
	/**
	 * @param color 字体的颜色
	 */
	public void setTextColorForAll(int color) {
		// Covers all thirteen TextViews, titles and values alike; the two SVG icons are not
		// recolored.
		tv_num_title.setTextColor(color);
		tv_telephone.setTextColor(color);
		tv_name_title.setTextColor(color);
		tv_name.setTextColor(color);
		tv_yyb_title.setTextColor(color);
		tv_yyb.setTextColor(color);
		tv_manager_title.setTextColor(color);
		tv_manager.setTextColor(color);
		tv_manager_telephone.setTextColor(color);
		tv_mystock_title.setTextColor(color);
		tv_mystock.setTextColor(color);
		tv_myfoot_title.setTextColor(color);
		tv_myfoot.setTextColor(color);
	}
	
	
	
	public void setBackGroundForTelephone(SVGParserRenderer drawable) {
		ib_telephone.setSVGRenderer(drawable,null);
	}
	
	
	
	public void setBackGroundForModify(SVGParserRenderer drawable) {
		ib_modify.setSVGRenderer(drawable,null);
	}
	
	
	public void setOnClickListenerForTelephoneImage(View.OnClickListener onClickListener) {
		ib_telephone.setOnClickListener(onClickListener);
	}
	
	public void setOnClickListenerForModifyImage(View.OnClickListener onClickListener) {
		ib_modify.setOnClickListener(onClickListener);
	}
	
	/**
	 * @return 电话的id
	 */
	public int getIdForTelephoneImage() {
		// These getters return the fixed resource ids that the bound views carry, so a shared
		// OnClickListener can compare them with View.getId().
		return R.id.ib_telephone;
	}
	
	/**
	 * @return 修改用户的id
	 */
	public int getIdForModifyImage() {
		return R.id.ib_modify;
	}
	
	/**
	 * @return 电话号码
	 */
	public String getTelephoneNum() {
		// Reads the manager telephone view, not tv_telephone, and trims surrounding whitespace
		// before returning.
		return tv_manager_telephone.getText().toString().trim();
	}
	
	/**
	 * @return 自选股的id
	 */
	public int getIdForMyUserStockLL() {
		return R.id.ll_myuserstock;
	}
	
	/**
	 * @return 我的足迹的id
	 */
	public int getIdForMyFootprintLL() {
		return R.id.ll_myfootprint;
	}
	
	public void setVisibleLlJyLogin(boolean isShow) {
		// Hides with INVISIBLE, so the login row keeps its space when not shown.
		if (isShow) {
			ll_jylogin.setVisibility(View.VISIBLE);
		} else {
			ll_jylogin.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The listener goes on the whole row layout, so a tap anywhere in that row triggers it.
	 */
	public void setOnClickListenerForMyUserStock(OnClickListener onClickListener) {
		ll_myuserstock.setOnClickListener(onClickListener);
	}
	
	public void setOnClickLisenerForMyFootprint(OnClickListener onClickListener) {
		ll_myfootprint.setOnClickListener(onClickListener);
	}
	
}
