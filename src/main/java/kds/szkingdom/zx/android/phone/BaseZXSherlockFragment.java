package kds.szkingdom.zx.android.phone;

import com.fennovik.activity.basephone.BaseSherlockFragment;

/** Base of the news tab screens: the tab's action-bar buttons come to the screen. */
public class BaseZXSherlockFragment extends BaseSherlockFragment {
}
