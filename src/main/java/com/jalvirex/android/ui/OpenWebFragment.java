/*
 * Hosts an H5 page from the app's assets in a web view and links it to the native side. onCreate
 * registers the fragment as a module and shows a progress dialog. onActivityCreated installs a
 * "phone" JavaScript bridge and then loads the page. Incoming app messages are either forwarded to
 * the page with a success result, or passed to a handler class chosen by message id. The progress
 * dialog is shared state, closed either from page script or in onDestroy.
 */
package com.jalvirex.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.Log;
import com.fennovik.framework.view.CustomProgressDialog;
import com.jalvirex.android.message.handler.Message50115;
import com.jalvirex.android.message.handler.Message60000;
import com.jalvirex.android.message.handler.Message60001;
import com.jalvirex.android.message.handler.Message60002;
import com.jalvirex.android.message.handler.Message60003;
import com.jalvirex.android.message.handler.Message60004;
import com.jalvirex.android.message.handler.Message60005;
import com.jalvirex.android.message.handler.Message60006;
import com.jalvirex.android.message.handler.Message60007;
import com.jalvirex.android.message.handler.Message60008;
import com.jalvirex.android.message.handler.Message60013;
import com.jalvirex.android.message.handler.Message60020;

public class OpenWebFragment extends BaseWebFragment implements IWebModule {

    //自定义进度条
    private CustomProgressDialog mProgress = null;
    private final static String assert_url = "file:///android_asset/www/m/index.html";
    private final static String url = "www/m/index.html";
    /**
     * Read from the fragment arguments and handed back unchanged to page script; null if the
     * argument is absent.
     */
    private String clientMagerId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModuleManager.getInstance().registerModule(this);

        Bundle args = getArguments();
        // The fragment must be created with arguments; if getArguments returns null, this line
        // throws.
        clientMagerId = args.getString("AccountManagerId");

        // The dialog stays up until the page calls closeProgressDialog through the "phone"
        // interface, or until the fragment is destroyed.
        mProgress = CustomProgressDialog.createDialog(getActivity());
        mProgress.setMessage("开户初始化中...");
        mProgress.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return  super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The bridge is added before loadUrl so page script can call window.phone from its first
        // load. Methods marked @JavascriptInterface are called from the WebView's bridge thread,
        // not the UI thread.
        getWebView().addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void closeAppForOnce() {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
            @JavascriptInterface
            public void closeProgressDialog() {
            	mProgress.dismiss();
            }
            
            @JavascriptInterface
            public String getClientMagerId(){
            	return clientMagerId;
            }
        }, "phone");

        // Loaded last, after the bridge is in place.
        loadUrl(assert_url);

    }

    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {

        // Outgoing messages from this web module are logged, then pushed into the page.
        Log.d("loan module send message = " +appMessage.getContent());

        sendMessageToH5(appMessage);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog only if it is still up, so it does not outlive the fragment's
        // window.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Stays null for ids that match no case, and null is then returned to the caller.
        String response = null;

        int msgId = appMessage.getMsgId();


        IMessageHandler messageHandler = null;
        Log.d("msgId == " + msgId);
        Log.d("home module message = " + appMessage.getContent());

        // Ids 60050, 60051, 60053, 60054 and 60055 go straight to the page and return a result
        // built with code 1. The remaining listed ids choose a handler. For example, 60052 matches
        // no case, so messageHandler stays null and the method returns null.
        switch (msgId) {
            case 60050:
                sendMessageToH5(appMessage);
                return MessageManager.getInstance(getActivity()).buildMessageReturn(1,null, null);
            case 60051:
                sendMessageToH5(appMessage);
                return MessageManager.getInstance(getActivity()).buildMessageReturn(1,null, null);
            case 60053:
                sendMessageToH5(appMessage);
                return MessageManager.getInstance(getActivity()).buildMessageReturn(1,null, null);
            case 60054:
                sendMessageToH5(appMessage);
                return MessageManager.getInstance(getActivity()).buildMessageReturn(1,null, null);

            case 60055:
            	sendMessageToH5(appMessage);
                return MessageManager.getInstance(getActivity()).buildMessageReturn(1,null, null);

            case 50115:
            	Message50115 message60003 = new Message50115();
            	messageHandler = message60003;
				break;
            case 60000:
            	messageHandler = new Message60000();
            	break;
            case 60001:
            	messageHandler = new Message60001();
            	break;
            case 60002:
            	messageHandler = new Message60002();
            	break;
            case 60003:
            	messageHandler = new Message60003();
            	break;
            case 60004:
            	messageHandler = new Message60004();
            	break;
            case 60005:
            	messageHandler = new Message60005();
            	break;
            case 60006:
            	messageHandler = new Message60006();
            	break;
            case 60007:
            	messageHandler = new Message60007();
            	break;
            case 60008:
            	messageHandler = new Message60008();
            	break;
            case 60013:
            	messageHandler = new Message60013();
            	break;
            case 60020:
            	messageHandler = new Message60020();
            	break;
        }

        // Only a matched handler produces a response; it receives the hosting activity together
        // with the original message.
        if (messageHandler != null)
        {
            response = messageHandler.handlerMessage(getActivity(), appMessage);
        }

        return response;
    }
}
