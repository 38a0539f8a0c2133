/*
 * Lists the items of the one service chosen in JinCaiRenShengActivity and shows a tapped item's
 * detail text in a dialog. The title comes from the JCRS_TEMPE_TITLE preference and the request
 * code from JCRS_CPZS_FWLJ. The previous screen's ResultCallback stores both, so they must be set
 * before this screen opens. loadData attaches an adapter over the still-empty items list at once;
 * RefreshHandler later refills items from the reply's names and notifies the adapter. onBackKey
 * reads the GO preference to decide whether to open index 4003 before the inherited back handling.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import custom.android.widget.Toaster;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JinCaiRenShengListAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.custom.CustomListData;
import com.fennovik.common.protocol.custom.CustomListHolder;

import java.util.ArrayList;
import java.util.List;

public class JinCaiRenShengXXActivity extends KdsBaseActivity implements View.OnClickListener {

    private RefreshHandler refreshHandler;
    private ListView listView;
    CustomListData loader;
    /**
     * Holds the name strings from the reply. The adapter shares this list, so it must be changed
     * in place, not replaced.
     */
    List items;
    JinCaiRenShengListAdapter adapter;
    // 数据点击响应对象
    private ItemClickHandler itemClickHandler;

    private TextView titleLeftText;
    private TextView titleRightText;
    private LinearLayout titleLayout;

    public JinCaiRenShengXXActivity() {
        // Listeners are created in the constructor, before loadData hands them to the list and the
        // request.
        this.itemClickHandler = new ItemClickHandler(this);
        this.refreshHandler = new RefreshHandler(this, this);
        this.items = new ArrayList();
        currentIndex = 4007;
        hideHeader();
        // Turns off the bottom area for this screen; the parent screen does not make this call.
        setBottomEnabled(false);
    }

    // 提示对话框, 仅有确定按钮
    static void showMessageDialog(JinCaiRenShengXXActivity activity, String title, String message) {
        // The 确定 listener only dismisses the dialog.
        DialogUtil.showDialog(activity, Boolean.valueOf(false), title, message, "确定", "",
                new MessageConfirmListener(activity), null);
        // Cleared after the call; the text has already reached the dialog as the message argument.
        DialogState.pendingMessage = null;
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.jcrs_list;
    }

    @Override
    protected final void initView() {
        super.initView();
        // Read on every call, but used only when the title bar is first built.
        String titleName = PrefsStore.getString("JCRS_TEMPE_TITLE");
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.title_bar, (ViewGroup) getWindow().getDecorView(), false);
            contentView.findViewById(R.id.title_back_button).setOnClickListener(new BackXXListener(this));
            contentView.findViewById(R.id.title_right_button).setOnClickListener(new RightXXListener(this));
            TextView titleText = (TextView) contentView.findViewById(R.id.title_text);
            titleText.setText(titleName);
            titleLayout = (LinearLayout) contentView.findViewById(R.id.title_tab_layout);
            titleLeftText = (TextView) contentView.findViewById(R.id.title_left_text);
            titleRightText = (TextView) contentView.findViewById(R.id.title_right_text);
        }
        this.setTitleView(contentView);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        // Read before the reset below, so this request still uses the code stored by the previous
        // screen.
        String fwljStr = PrefsStore.getString("JCRS_CPZS_FWLJ");
        showLoading(this);
        CustomRequest.send(AppContext.getAccount(), fwljStr, this.refreshHandler);
        // Resets the stored code to "-1" right after sending. A later loadData with no new value
        // from JinCaiRenShengActivity sends "-1" as the code.
        PrefsStore.putString("JCRS_CPZS_FWLJ", "-1");
        // The adapter is set over the empty items list. Rows appear only when RefreshHandler
        // refills the list and calls notifyDataSetChanged.
        adapter = new JinCaiRenShengListAdapter(this, items);
        listView = (ListView) findViewById(R.id.jcrs_list_view);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.itemClickHandler);
    }

    @Override
    public final void onBackKey() {
        // With GO equal to 4006, index 4003 opens on a new stack and super.onBackKey still runs.
        // With any other value, only super.onBackKey runs.
        int go = PrefsStore.getInt("GO");
        if (go == 4006) {
            navigate(4003, null, -1, true);
        }
        super.onBackKey();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** The service's items: their titles become the rows. */
    static final class RefreshHandler extends RequestCallback<JinCaiRenShengXXActivity> {
        RefreshHandler(JinCaiRenShengXXActivity activity, JinCaiRenShengXXActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toaster.show(owner, ptl.serverMsg);
                return;
            }
            owner.loader = new CustomListData((CustomListHolder) ptl);
            // Clearing first makes a repeated reply replace the rows instead of appending to them.
            owner.items.clear();
            // Row i holds names[i]. ItemClickHandler relies on this to look up extras at the same
            // index.
            for (String name : owner.loader.names) {
                owner.items.add(name);
            }
            // Needed because the adapter holds this same list object and is not told about the new
            // contents otherwise.
            owner.adapter.notifyDataSetChanged();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** A row shows its item's text. */
    static final class ItemClickHandler implements AdapterView.OnItemClickListener {
        private final JinCaiRenShengXXActivity activity;

        ItemClickHandler(JinCaiRenShengXXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // loader is set before items are filled, so any tappable row has a loader. extras must
            // have at least as many entries as names.
            DialogState.pendingMessage = activity.loader.extras[position];
            showMessageDialog(activity, activity.loader.names[position], DialogState.pendingMessage);
        }
    }

    static final class MessageConfirmListener implements DialogInterface.OnClickListener {
        MessageConfirmListener(JinCaiRenShengXXActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class BackXXListener implements View.OnClickListener {
        private final JinCaiRenShengXXActivity activity;

        BackXXListener(JinCaiRenShengXXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes through onBackKey, so the GO check applies to the title's back button as well.
            activity.onBackKey();
        }
    }

    /** The title's right button goes to the product display (4003). */
    static final class RightXXListener implements View.OnClickListener {
        private final JinCaiRenShengXXActivity activity;

        RightXXListener(JinCaiRenShengXXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.navigate(4003, null, -1, false);
        }
    }
}
