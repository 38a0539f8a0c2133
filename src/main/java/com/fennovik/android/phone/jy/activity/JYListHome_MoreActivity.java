/*
 * Shows a short login-required menu. loadData replaces the row titles with a resource array, and a
 * tap navigates to the screen id in optionIds at the tapped position. initView sets the toggle
 * title, adds a " ▼" suffix when resource bC is "1", and disables the toggle when cU is "0".
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResUtil;

public class JYListHome_MoreActivity
  extends JYBaseActivity
{
  private ListView listView;
  /**
   * loadData replaces these with R.array.df.
   */
  private String[] titles = {"1.更改账号","2.修改密码" };
  /**
   * Screen numbers matched by row position. A resource array with more than two titles would make
   * a tap past row 1 index outside this array.
   */
  private int[] optionIds = {1001, 1090 }; 
  private BJZRHomeAdapter adapter;
  private MoreItemClickListener itemClickListener = new MoreItemClickListener(this, (byte) 0);

  public JYListHome_MoreActivity()
  {
    this.currentIndex = 1220;
    setNeedLogin(true);
  }

  @Override
  protected final int getFallbackLayoutId() {
	  return R.layout.bJ;
  }
  
  @Override
  protected final void initView()
  {
    super.initView();
    title = ResUtil.getString(R.string.di);
    
    String nff = ResUtil.getString(R.string.bC);
    
    String nffNTG = ResUtil.getString(R.string.cU);
    // For example, a title "X" is shown as "X ▼".
    if(nff.equals("1")){
    	this.toggleButton.setText(title + " ▼");
    } else {
    	this.toggleButton.setText(title);
    }
    
    if(nffNTG.equals("0")){
        this.toggleButton.setEnabled(false); //不可点击
    }

  }
  
  @Override
protected final void loadData() {
		super.loadData();

		// ListView
		this.listView = (ListView) this.findViewById(R.id.jF);
		this.titles = ResUtil.getStringArray(R.array.df);
		// The screen ids go where the home screen passes icons.
		this.adapter = new BJZRHomeAdapter(this,
				this.titles, this.optionIds);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(itemClickListener);
  }

  /** A row opens its screen: 1001 the trade login (another account), 1090 the password change. */
  static final class MoreItemClickListener implements AdapterView.OnItemClickListener
  {
    private final JYListHome_MoreActivity activity;

    MoreItemClickListener(JYListHome_MoreActivity activity, byte unused)
    {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // For example, tapping position 1 navigates to 1090.
      activity.navigate(activity.optionIds[position], null, -1, false);
    }
  }
}
