/*
 * Splits a list of ItemInfo shortcuts into fixed-size pages for a paged drag-and-drop grid, and
 * builds the view for each cell. The constructor reads the page size from a two-entry resource
 * array (rows times columns). Either setData method rebuilds the page list. The grid then reads it
 * back through pageCount, itemsInPage, getItemAt and view. Each cell's edit button posts a Message
 * to the handler given at construction: what is 0 for an enabled item and 1 otherwise, and obj is
 * the item's fun_key.
 */
package kds.szkingdom.homepage.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.homepage.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kds.fennovik.abs.android.pageddragdropgrid.PagedDragDropGridAdapter;
import kds.szkingdom.homepage.android.util.ItemInfo;
import kds.szkingdom.homepage.android.util.ShortcutPage;

public class ShortcutEditAdapter implements PagedDragDropGridAdapter{
	private Context context;
	private Handler mHandler = null;
	private int rowCount;
	private int columnCount;
	/**
	 * Number of items per page, equal to rowCount times columnCount. Both setData methods divide
	 * by it, so a zero here would throw ArithmeticException.
	 */
	private int pageItemCount;
	private List<ShortcutPage> pagesList = new ArrayList<ShortcutPage>();
	
	public ShortcutEditAdapter(Context context,Handler handler){
		this.context = context;
		this.mHandler = handler;
		int[] shortcutHlCount=Res.getIngegerArray(R.array.hp_shortcut_hcount_lcount);
		rowCount = shortcutHlCount[0] ;
		columnCount = shortcutHlCount[1];
		pageItemCount = rowCount * columnCount;
	}
	
	public void setDataForEnable(List<ItemInfo> enableItemsList){
		pagesList.clear();
		// Ceiling division. With 9 items and 4 per page, 9/4 gives 2, and the remainder adds 1,
		// for 3 pages. They cover the ranges [0,4), [4,8) and [8,9).
		int pageCount = (enableItemsList.size()/pageItemCount) + (enableItemsList.size()%pageItemCount>0?1:0);
		
		for(int i=0;i<pageCount;i++){
			ShortcutPage pages = new ShortcutPage();
			List<ItemInfo> pageItemsList = new ArrayList<ItemInfo>();
			// subList returns a view backed by enableItemsList, so each page shares storage with
			// the caller's list. If that list later gains or loses items, the pages must be
			// rebuilt by calling this method again.
			pageItemsList = enableItemsList.subList(i*pageItemCount, ((i+1)*pageItemCount)>enableItemsList.size()?enableItemsList.size():(i+1)*pageItemCount);
			pages.setItems(pageItemsList);
			pagesList.add(pages);
		}
	}
    /**
     * Same paging as setDataForEnable, applied to the list of items not yet added, and it replaces
     * any pages built before.
     */
    public void setDataForUnEnable(List<ItemInfo> unEnableList){
    	pagesList.clear();
    	int pageCount = (unEnableList.size()/pageItemCount) + (unEnableList.size()%pageItemCount>0?1:0);
    	for(int i=0;i<pageCount;i++){
			ShortcutPage pages = new ShortcutPage();
			List<ItemInfo> pageItemsList = new ArrayList<ItemInfo>();
			pageItemsList = unEnableList.subList(i*pageItemCount, ((i+1)*pageItemCount)>unEnableList.size()?unEnableList.size():(i+1)*pageItemCount);
			pages.setItems(pageItemsList);
			pagesList.add(pages);
		}
    }

	@Override
	public int pageCount() {
		return pagesList.size();
	}

	@Override
	public int rowCount() {
		return -1;
	}

	@Override
	public int columnCount() {
		return columnCount;
	}


	@Override
	public List<ItemInfo> itemsInPage(int page) {
		// A page index at or beyond the page count yields an immutable empty list instead of
		// throwing, so itemCountInPage reports 0 for it.
		return pagesList.size()>page?pagesList.get(page).getItems(): Collections.<ItemInfo>emptyList();
	}

	@Override
	public int itemCountInPage(int page) {
		return itemsInPage(page)==null ?0:itemsInPage(page).size() ;
	}

	@Override
	public void printLayout() {
		 
	}
	
	/**
	 * No range check here, unlike itemsInPage, so swapItems, deleteItem and getItemAt throw
	 * IndexOutOfBoundsException for an unknown page.
	 */
	private ShortcutPage getPage(int pageIndex){
		return (ShortcutPage)pagesList.get(pageIndex);
	}

	@Override
	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		Log.d("tag", "swapItems pageIndex = "+pageIndex+",itemIndexA="+itemIndexA+",itemIndexB="+itemIndexB);
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
	}

	/**
	 * Only logs, and no item changes page. The same is true of moveItemToNextPage.
	 */
	@Override
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		Log.d("tag", "moveItemToPreviousPage pageIndex = "+pageIndex+",itemIndex="+itemIndex);
		 
	}

	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		Log.d("tag", "moveItemToNextPage pageIndex="+pageIndex+",itemIndex="+itemIndex);
	}
	@Override
	public void deleteItem(int pageIndex, int itemIndex) {
		getPage(pageIndex).deleteItem(itemIndex);
		
	}
	

	@Override
	public boolean disableZoomAnimationsOnChangePage() {
		return true;
	}

	@Override
	public int deleteDropZoneLocation() {
		return 2;
	}

	@Override
	public boolean showRemoveDropZone() {
		return false;
	}

	@Override
	public int getPageWidth(int page) {
		return 0;
	}

	@Override
	public Object getItemAt(int page, int index) {
		return getPage(page).getItems().get(index);
	}
	
	/**
	 * Inflates a new layout on every call. The KDS_SM_ZDY entry keeps its cell but is made
	 * invisible. Any other item gets its SVG icon, its title, and an edit button whose icon and
	 * click message depend on enable_flag.
	 */
	@Override
	public View view(int page, int index) {
		ItemInfo item = getItem(page, index);
		View view =  LayoutInflater.from(context).inflate(R.layout.kds_homepage_edit_shortcut_layout, null, false);
		if(item.fun_key.equals("KDS_SM_ZDY")){
			view.setVisibility(View.INVISIBLE);
		}else{
			
			SVGView  iv_shortcut = (SVGView)view.findViewById(R.id.iv_shortcut);
			iv_shortcut.setSVGRenderer(SvgRes1.getSVGParserRenderer(context, item.svg_content), null);
			
			TextView label =(TextView)view.findViewById(R.id.iv_shortcut_label);
			label.setText(item.title);
			SVGView bt_edit_button = (SVGView)view.findViewById(R.id.bt_edit_button);
			// enable_flag is compared exactly with "true". Any other value, such as "TRUE" or
			// "false", shows the add icon.
			SVGParserRenderer editIcon = SvgRes1.getSVGParserRenderer(context, (item.enable_flag.equals("true")?R.drawable.kds_homepage_removeoptional:R.drawable.kds_homepage_addoptional));
			
			bt_edit_button.setSVGRenderer(editIcon, null);
			bt_edit_button.setOnClickListener(new MyOnClickListener(item));
		}
			


		return view;

	}
	private ItemInfo getItem(int page, int index) {
		List<ItemInfo> items = itemsInPage(page);
		return items.get(index);
	}
	
	class MyOnClickListener implements View.OnClickListener{
		private ItemInfo item;
		
		public MyOnClickListener(ItemInfo item) {
			this.item=item;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// The same exact comparison decides the code: enable_flag "true" sends 0, and every
			// other value sends 1.
			msg.what=item.enable_flag.equals("true")?0:1;
			msg.obj = item.fun_key;
			// With a null handler, a click has no effect.
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
		
	}
}
