/*
 * Hosts a single MainActivityFragment web page. onCreate chooses the URL: for four listed "from"
 * values the caller's URL is used as given, otherwise urlManagerForLoad builds a personal-center
 * URL from the configured server address and the stored trading login. Back presses walk the
 * WebView history first. onActivityResult handles three flows. After trading login, it passes the
 * credentials to the fragment. After image selection, or for any other request code with a
 * temporary file, it hands the fragment the picture as a Base64 JPEG through callSetImg. After a
 * successful mobile registration, it opens the trading login screen, whose result returns under
 * REQUEST_JYLOGIN.
 */
package me.nereo.multiimageselector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseSherlockFragmentActivity {

	private static final int REQUEST_IMAGE = 2;
	private MainActivityFragment mainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle= getIntent().getExtras();
		String url = bundle.getString("url");
		// Bundle.getInt returns 0 when hasRefresh is absent.
		int hasRefresh = bundle.getInt("hasRefresh");
		String from = bundle.getString("from");
		Logger.d("MainActivity", "switchWebView onResume url:"+url);
		mainFragment = new MainActivityFragment();
		mainFragment.setPullMode(false);
		if("wo_bind".equals(from) || "day_earn".equals(from) || "service_product".equals(from)
				|| "sacheng_index".equals(from)){
			mainFragment.setUrl(url);
		}else{
			urlManagerForLoad();
		}
		mainFragment.setIntent(getIntent());
		mainFragment.setHasRefresh(hasRefresh);
		mainFragment.setKdsTag(url);
		mainFragment.setIsResumeLoad(false);
		switchWebViewForStack(mainFragment);
	}
	
	/*
	 * 把bitmap压缩成JPEG后转成Base64字符串
	 */
	public  static String bitmapToBase64(Bitmap bitmap) {  
        String result = null;  
        ByteArrayOutputStream baos = null;  
        try {  
            if (bitmap != null) {  
                baos = new ByteArrayOutputStream();     
                // Compresses at JPEG quality 30 out of 100. ByteArrayOutputStream keeps its buffer
                // after close, so toByteArray still returns the data.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                baos.flush();
                baos.close();
  
                byte[] bitmapBytes = baos.toByteArray();  
                // NO_WRAP yields a single-line string; the method returns null for a null bitmap
                // or an IOException.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (baos != null) {  
                    baos.flush();  
                    baos.close();  
                }  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        return result;  
    }  
	public void urlManagerForLoad(){
		String loginAccount = KdsSysConfig.onInterfaceA_loginAccount;
		String passWord = KdsSysConfig.onInterfaceA_loginPassword;
		if(passWord != null && passWord != "")
			passWord = Uri.encode(passWord);
		String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalWxdlIpAndPort");
		// Cookies are cleared and the login-free entry page is loaded only when both account and
		// password are empty; otherwise the AppLogin URL carries both in its query string.
		if(StringUtils.isEmpty(loginAccount) && StringUtils.isEmpty(passWord)){
			// 未登交易, 就清cookies
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			mainFragment.setUrl(wxdlIpPort+"/cgi-bin/mobilePersonCenter/index/IndexAvoidAction?is_app_login=1");
		}else{
			mainFragment.setUrl(wxdlIpPort
					+  "/cgi-bin/mobilePersonCenter/index/AppLogin?is_app_login=1&url=/cgi-bin/mobilePersonCenter/index/IndexAction&fundAccount="
					+ loginAccount + "&password=" + passWord);
		}
	}
	@Override
	public void backKeyCallBack() {
		// Back moves through WebView history unless the fragment reports being on its home page;
		// otherwise the default back handling runs.
		if (mainFragment.getKdsWebView() != null && mainFragment.getKdsWebView().canGoBack() && !mainFragment.isBackHome()) {
			mainFragment.getKdsWebView().goBack();
			return;
		}
		super.backKeyCallBack();
	}
	
	public static final int REQUEST_JYLOGIN = 3;
	public static final int REQUEST_MOBILEREGIST = 4;
	/**
	 * 注册成功后，登录交易
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_JYLOGIN == requestCode) {
			//若账号，密码为空则跳过，交易登录
			if(!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount) 
					&& !StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
				JSONObject obj = new JSONObject();
				try {
					obj.put("fundAccount", KdsSysConfig.onInterfaceA_loginAccount);
					obj.put("password", KdsSysConfig.onInterfaceA_loginPassword);
					mainFragment.resetUrl(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode == REQUEST_IMAGE){
            if(resultCode == RESULT_OK){
                // Only the first path from the select_result list is read.
                List<String> mSelectPath = data.getStringArrayListExtra("select_result");
                FileInputStream fis = null;
                try {
                     fis = new FileInputStream(mSelectPath.get(0));
                     Bitmap bitmap  = BitmapFactory.decodeStream(fis);
                     String img = bitmapToBase64(bitmap);
                     // A failed decode gives a null bitmap and a null result, which becomes an
                     // empty string, so the page always gets a callback.
                     if (img == null) img = "";
                     Log.e("-----------------", img);
                     mainFragment.callSetImg(img);
                } catch (FileNotFoundException e) {
                     mainFragment.callSetImg("");
                } finally {
                     if (fis != null) {
                         try { fis.close(); } catch (IOException e) { }
                     }
                }
                	
            }else{
            	mainFragment.callSetImg("");
            }
		}else if(requestCode == REQUEST_MOBILEREGIST){//手机号注册返回，
			// RESULT_CANCELED is 0, so any other result code counts as success. The trading screen
			// is opened by class name with REQUEST_JYLOGIN, so its result comes back to the first
			// branch.
			if (resultCode != 0) {//成功
				Bundle bundle = new Bundle();
				bundle.putString("url",Res.getString(R.string.mode_jy_ptjy_login));
				bundle.putInt("hasRefresh", 1);
				bundle.putString("KeyFunType", "KDS_EX_SHORTCUT");
				KActivityMgr.switchWindowForResult(this, "kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiModeActivity", bundle, REQUEST_JYLOGIN, false);
			}
		}
		else{
            // The fallback for all other request codes encodes the fragment's temporary file the
            // same way; if there is no such file, the page gets no callback.
            if (mainFragment.getmTmpFile() != null) {

                FileInputStream  fis = null;
                try {
                    Log.e("-------------------",mainFragment.getmTmpFile().getAbsolutePath());
                    fis = new FileInputStream(mainFragment.getmTmpFile());
                    Bitmap bitmap  = BitmapFactory.decodeStream(fis);
                    String img = bitmapToBase64(bitmap);
                    if (img == null) img = "";
                    Log.e("-----------------", img);
                    mainFragment.callSetImg(img);
                } catch (FileNotFoundException e) {
                    mainFragment.callSetImg("");
                } finally {
                    if (fis != null) {
                        try { fis.close(); } catch (IOException e) { }
                    }
                }
            }
        }
	}
}
