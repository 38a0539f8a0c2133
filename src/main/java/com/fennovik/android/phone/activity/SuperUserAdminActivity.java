package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.server.ServerManager;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

import java.util.regex.Pattern;

/**
 * 超级用户管理界面
 *
 */
public class SuperUserAdminActivity extends KdsBaseActivity {

    /**
     * Looked up in loadData. newsAddressEdit is disabled there, and tradeAddressEdit is validated
     * only while it is shown.
     */
    EditText authAddressEdit;
    EditText newsAddressEdit;
    EditText quoteAddressEdit;
    EditText hkQuoteAddressEdit;
    EditText tradeAddressEdit;
    EditText systemAddressEdit;
    EditText serverAddressEdit;
    Button confirmButton;

    private Button cancelButton;

    // 去掉地址中 "//" 之前的协议部分
    private static String stripScheme(String address) {
        if (!StringUtils.isEmpty(address)) {
            if (address.indexOf("//") != -1) {
                address = address.split("//")[1];
            }
        } else {
            address = "";
        }
        return address;
    }

    public static void applyServerAddresses(String[] addresses) {

        ServerManager.getInstance().setServer(2, new ServerInfo(2, 2, "", "", "http://" + addresses[0], false));

        ServerManager.getInstance().setServer(4, new ServerInfo(4, 4, "", "", "http://" + addresses[1], false));

        ServerManager.getInstance().setServer(64, new ServerInfo(64, 64, "", "", "http://" + addresses[2], false));

        ServerManager.getInstance().setServer(8, new ServerInfo(8, 8, "", "", "http://" + addresses[3], false));

        ServerManager.getInstance().setServer(16, new ServerInfo(16, 16, "", "",
                "http://" + addresses[4], false));
    }

    // 检查各地址是否为空及格式是否正确
    private boolean checkAddresses() {
        // Stops at the first failing field, shows one toast and returns false. All fields are
        // tested for emptiness before any format test runs. tradeAddressEdit is skipped in both
        // passes while it is not shown, and authAddressEdit is never checked.
        boolean valid = false;
        if (StringUtils.isEmpty(newsAddressEdit.getText().toString().trim())) {
            ToastUtil.show(this, "认证地址不能为空！");
        } else if (StringUtils.isEmpty(quoteAddressEdit.getText().toString().trim())) {
            ToastUtil.show(this, "资讯地址不能为空！");
        } else if (StringUtils.isEmpty(hkQuoteAddressEdit.getText().toString().trim())) {
            ToastUtil.show(this, "行情地址不能为空！");
        } else if (tradeAddressEdit.isShown() && StringUtils.isEmpty(tradeAddressEdit.getText().toString().trim())) {
            ToastUtil.show(this, "港股行情地址不能为空！");
        } else if (StringUtils.isEmpty(systemAddressEdit.getText().toString().trim())) {
            ToastUtil.show(this, "交易地址不能为空！");
        } else if (StringUtils.isEmpty(serverAddressEdit.getText().toString().trim())) {
            ToastUtil.show(this, "系统地址不能为空！");
        } else {
            Pattern pattern = Pattern.compile("[0-9]*\\.[0-9]*\\.[0-9]*\\.[0-9]*\\:[0-9]*");
            // The domain alternative accepts four dot-separated runs of lowercase letters a to z,
            // then a colon and digits, as in "a.b.c.d:80". Uppercase letters, digits in a name, or
            // a different number of dots do not match.
            String domain = "[a-z]*\\.[a-z]*\\.[a-z]*\\.[a-z]*\\:[0-9]*";
            if (Pattern.matches(domain, newsAddressEdit.getText().toString().trim())) {
                // A domain-style first address lets the other addresses be domain-style too.
                pattern = Pattern.compile(pattern.pattern() + "|" + domain);
            }
            if (!pattern.matcher(newsAddressEdit.getText().toString().trim()).matches()) {
                ToastUtil.show(this, "认证地址输入格式错误！");
            } else if (!pattern.matcher(quoteAddressEdit.getText().toString().trim()).matches()) {
                ToastUtil.show(this, "资讯地址输入格式错误！");
            } else if (!pattern.matcher(hkQuoteAddressEdit.getText().toString().trim()).matches()) {
                ToastUtil.show(this, "行情地址输入格式错误！");
            } else if (tradeAddressEdit.isShown()
                    && !pattern.matcher(tradeAddressEdit.getText().toString().trim()).matches()) {
                ToastUtil.show(this, "港股行情地址输入格式错误！");
            } else if (!pattern.matcher(systemAddressEdit.getText().toString().trim()).matches()) {
                ToastUtil.show(this, "交易地址输入格式错误！");
            } else if (!pattern.matcher(serverAddressEdit.getText().toString().trim()).matches()) {
                ToastUtil.show(this, "系统地址输入格式错误！");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    //点击事件
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.aT: {
                    if (!checkAddresses()) {
                        // On failure the toast has already been shown, and the screen stays open
                        // for correction.
                        break;
                    }
                    String quoteAddress = quoteAddressEdit.getText().toString().trim();
                    String hkQuoteAddress = hkQuoteAddressEdit.getText().toString().trim();
                    String tradeAddress = tradeAddressEdit.getText().toString().trim();
                    String systemAddress = systemAddressEdit.getText().toString().trim();
                    String serverAddress = serverAddressEdit.getText().toString().trim();

                    ServerManager.getInstance().setServer(2, new ServerInfo(2, 2, "", "", "http://" + quoteAddress, false));

                    ServerManager.getInstance().setServer(4, new ServerInfo(4, 4, "", "", "http://" + hkQuoteAddress, false));

                    ServerManager.getInstance().setServer(64, new ServerInfo(64, 64, "", "", "http://" + tradeAddress, false));

                    ServerManager.getInstance().setServer(8, new ServerInfo(8, 8, "", "", "http://" + systemAddress, false));

                    ServerManager.getInstance().setServer(16, new ServerInfo(16, 16, "", "", "http://" + serverAddress, false));

                    finish();
                }
                break;

                // Cancel closes the screen without writing any address.
                case R.id.y: {
                    finish();
                }
                break;
            }
        }

    };

    /**
     * Sets currentIndex to 888 and calls setBottomEnabled(false) and hideHeader() at construction,
     * before any lifecycle method runs.
     */
    public SuperUserAdminActivity() {
        currentIndex = 888;
        setBottomEnabled(false);
        hideHeader();
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.ev;
    }

    @Override
    protected final void initView() {
        super.initView();
        // The title layout is inflated only when contentView is unset; otherwise the existing view
        // is simply passed to setTitleView. The decor view is given only as the parent for layout
        // parameters, and false keeps the inflated view unattached.
        if (contentView == null) {
            contentView = (View) getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);
            TextView titleControl = (TextView) contentView.findViewById(R.id.rC);
            Button backButton = (Button) contentView.findViewById(R.id.u);
            backButton.setText("返回");
            titleControl.setText("超级用户");
            contentView.findViewById(R.id.u).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuperUserAdminActivity.this.finish();
                }
            });
            Button rightTitleButton = (Button) contentView.findViewById(R.id.bn);
            // The right-hand title view may be absent from this layout, hence the null check
            // before hiding it.
            if (rightTitleButton != null) {
                rightTitleButton.setVisibility(View.GONE);
            }

        }
        setTitleView(contentView);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        authAddressEdit = (EditText) findViewById(R.id.fS);
        newsAddressEdit = (EditText) findViewById(R.id.gK);
        // The first address is shown but cannot be edited, yet checkAddresses still validates it.
        newsAddressEdit.setEnabled(false);
        quoteAddressEdit = (EditText) findViewById(R.id.hD);
        hkQuoteAddressEdit = (EditText) findViewById(R.id.gj);
        tradeAddressEdit = (EditText) findViewById(R.id.gi);
        systemAddressEdit = (EditText) findViewById(R.id.gp);
        serverAddressEdit = (EditText) findViewById(R.id.hn);
        confirmButton = (Button) findViewById(R.id.aT);

        cancelButton = (Button) findViewById(R.id.y);

        // Slot 1 is read for display only; confirming never writes it back.
        ServerInfo newsAddress = ServerManager.getInstance().getServer(1);

        newsAddressEdit.setText(stripScheme(newsAddress.getUrl()));
        authAddressEdit.setText(ServerInfo.getDefaultAddress());

        String quoteAddress = ServerManager.getInstance().getServer(2).getUrl();
        quoteAddressEdit.setText(stripScheme(quoteAddress));

        String hkQuoteAddress = ServerManager.getInstance().getServer(4).getUrl();
        hkQuoteAddressEdit.setText(stripScheme(hkQuoteAddress));

        // The trade field becomes visible only when this boolean resource is true; otherwise it
        // keeps the visibility set by the layout. checkAddresses relies on isShown() to skip it.
        if (ResourceHelper.getBoolean(R.bool.i)) {
            tradeAddressEdit.setVisibility(View.VISIBLE);
        }

        tradeAddressEdit.setText(stripScheme(ServerManager.getInstance().getServer(64).getUrl()));

        String serviceAddress = ServerManager.getInstance().getServer(8).getUrl();
        systemAddressEdit.setText(stripScheme(serviceAddress));

        String apiAddress = ServerManager.getInstance().getServer(16).getUrl();
        serverAddressEdit.setText(stripScheme(apiAddress));

        confirmButton.setOnClickListener(clickListener);

        cancelButton.setOnClickListener(clickListener);


    }

    @Override
    protected void onPause() {
        // Finishing on pause means this screen never survives being backgrounded.
        finish();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
