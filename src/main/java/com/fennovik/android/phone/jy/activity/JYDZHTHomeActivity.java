/*
 * Shows the electronic contract menu as a list of titles and icons read from resource arrays. A
 * tap on a row calls navigate with the value stored at that position of the icons array.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;

public class JYDZHTHomeActivity extends JYBaseActivity implements AbsListView.OnScrollListener {
   private ListView listView;
   private FundHomeAdapter adapter;
   private FundItemClickListener itemClickListener = new FundItemClickListener(this, (byte)0);
   private String[] titles;
   int[] icons;

   public JYDZHTHomeActivity() {
      // 1074 is this screen's own index.
      this.currentIndex = 1074;
      // Both arrays are read once, in the constructor; the icons array needs an entry for every
      // row that can be tapped, because the click listener indexes it by position.
      this.titles = ResourceUtil.getStringArray(R.array.S);
      this.icons = ResourceUtil.getIntArray(R.array.R);
      this.setBottomEnabled(true);
   }

   @Override
   protected final int getContentLayoutId() {
      return R.layout.G;
   }

   @Override
   protected final void initView() {
      super.initView();
      super.title = "电子合同";
      super.toggleButton.setText(super.title + "▼");
      // When this string resource is "0", the arrow is left off the title text.
      if(ResourceUtil.getString(R.string.bC).equals("0")) {
         super.toggleButton.setText(super.title);
      }

      super.toggleButton.setSelected(true);
      if(super.titleRightButton != null) {
         super.titleRightButton.setText(ResourceUtil.getString(R.string.L));
      }

      this.syncSelectedIndex();
   }

   @Override
   protected final void contentViewInit() {
      super.contentViewInit();
      this.listView = (ListView)this.findViewById(R.id.hX);
      this.adapter = new FundHomeAdapter(this, this.titles, this.icons);
      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(this.itemClickListener);
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

  /** A row opens its screen (signing 2061, revoking 2062). */
  static final class FundItemClickListener implements AdapterView.OnItemClickListener {
    private final JYDZHTHomeActivity activity;

    FundItemClickListener(JYDZHTHomeActivity activity, byte unused) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // icons[position] is passed as navigate's first argument, the slot that other screens fill
      // with a screen index such as 1010.
      activity.navigate(activity.icons[position], null, -1, false);
    }
  }
}
