/*
 * A trimmed variant of the quote-list base screen that keeps the same sort and paging state but
 * sets up no list, scroll listeners or header clicks. It inflates its own layout and applies the
 * skin background on resume. It offers initDate as a placeholder row and the same column lookup
 * and index reset helpers for subclasses to use.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HqListBaseActivityNew extends BaseSherlockFragmentActivity{
	
	public static final int ABOVE_PRELOAD = 10;// 两边至少预读的行数
	protected int currentHeaderClickIndex;// 当前点击的项目
	protected int oldHeaderClickIndex;// 上次点击的项目
	
	protected int dataLen = 19;
	protected int showDataLen = 19;//显示的数据长度
	// 数据行根据后台情况而定
	protected String[][] hqData = new String[0][dataLen];
	protected int[][] colors = new int[0][showDataLen];
	/**
	 * One placeholder row of 19 cells, matching dataLen: two empty cells, sixteen "---" cells and
	 * a final empty cell.
	 */
	protected String[][] initDate = {{"", "", "---", "---", "---", "---", "---", "---",
										"---", "---", "---", "---", "---", "---", "---",
   										"---", "---", "---", ""}};
	
	protected int pxField = 8;// 默认排序字段

	protected int mTitleCurrentClickIndexStatus = 1; // 当前点击的状态0为升序 1为降序
	
	private RelativeLayout root;
	
	public boolean isrefresh = true;
	protected boolean forceScrollFirst = false; // 是否强制滚到顶部

	protected boolean isSortable = true;// 表头是否可以排序
	protected int pageCount = 100;// 每页有多少行
	protected int totalCount = 0;// 总记录数
	protected int lastBeginIndex = 0;// 最后一行begin
	protected int beginIndex = 0;// 当前开始行
	protected int oldFirstItemPos = 0;
	protected boolean isFirstItem = true;
	protected boolean isLastItem = false;
	
	/**
	 * Computed after pxField is initialized, so it is the title-to-sort-field table for the
	 * default field 8.
	 */
	int[] pxFields = HQViewControl.getHQTitlesIndex(0, pxField);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kds_hq_scroll_list_new_layout);
		
		root = (RelativeLayout) findViewById(R.id.root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		root.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
	}

	/**
	 * 根据当前的列下标，得到对应的排序类型的下标
	 * */
	protected int getPXColumn(int pxField) {
		if (pxFields != null) {
			for (int i = 0; i < pxFields.length; i++) {
				if (pxFields[i] == pxField) {
					return i;
				}
			}
		}
		// -1 when pxFields is null or does not contain pxField.
		return -1;
	}

	/**
	 * 重置列表索引
	 */
	protected void ResetListIdx() {
		// Returns the paging state to the first page; sort field and direction are left unchanged.
		beginIndex = 0;
		isFirstItem = true;
		oldFirstItemPos = 0;
		isLastItem = false;
	}
	
	
	
}
