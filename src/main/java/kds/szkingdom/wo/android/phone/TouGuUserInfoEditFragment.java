/*
 * Shows and edits the signed-in user's profile: avatar, nickname and bound phone number. Each time
 * the fragment resumes it requests the user record, caches the fields through the static setters
 * on TouguUserInfo, fills the text views and loads the avatar asynchronously. Tapping the avatar
 * row opens a full-screen popup where the user picks an image from the gallery or takes a camera
 * photo. Either result goes through onActivityResult to a 150x150 square crop, and the cropped
 * bitmap is then shown, written as a JPEG to the app's files directory and uploaded as multipart
 * form data. The camera launch and its result are linked through the shared fileDir and fileName
 * fields. The other rows open the nickname screen, a trading-login check, or the phone-binding
 * fragment.
 */
package kds.szkingdom.wo.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.WoReq;
import com.fennovik.android.phone.utils.AsyncImageLoader;
import com.fennovik.android.phone.utils.FileUploadUtil;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoUserInfoSelectProtocol;
import com.fennovik.common.protocol.wo.WoUserInfoUpdateProtocol;
import com.fennovik.commons.android.fileutil.FileSystem;
import com.fennovik.commons.db.PersistentCookieStore;
import com.fennovik.commons.lang.DateUtils;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.CircleImageView;

import cyvolio.fennovik.android.phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kds.szkingdom.commons.android.tougu.TouguUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我-实名账户-基本信息
 */
public class TouGuUserInfoEditFragment extends BaseSherlockFragment implements
		View.OnClickListener {

	/**
	 * These request codes tell apart the three results handled in onActivityResult. Camera and
	 * gallery results both lead to the crop, and the crop's own result comes back as
	 * REQUESTCODE_CUTTING.
	 */
	private static final int REQUESTCODE_CAMERA = 0;
	private static final int REQUESTCODE_PHOTO = 1;
	private static final int REQUESTCODE_CUTTING = 2;
	private PopupWindow popupWindow;
	private View parentView;
	private CircleImageView img_touxiang;
	private RelativeLayout rl_touxiang;
	private RelativeLayout rl_nick_name;
	private RelativeLayout rl_my_message;
	private RelativeLayout rl_bind_phone;
	private TextView txt_choice;
	private TextView txt_take;
	private TextView txt_cancle;
	private LinearLayout ll_parent;
	private TextView txt_nick_name;
	private TextView txt_phone_num;
	/**
	 * This cache directory, "images_tg", is set in onViewCreated. Camera shots are written here so
	 * that onActivityResult can still find the photo when the camera returns no URI.
	 */
	private File fileDir;

	/**
	 * This is the camera output file name inside fileDir. It is replaced with a timestamp on every
	 * camera launch and read back in onActivityResult, so it must not change between the two.
	 */
	private String fileName = "kds_user.jpg";
	private AsyncImageLoader mAsyncImageLoader;// 异步加载图片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kds_tg_userinfo_edit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept as the anchor view for popupWindow.showAtLocation when the avatar row is tapped.
		parentView = view;
		rl_touxiang = (RelativeLayout) view.findViewById(R.id.rl_touxiang);
		rl_nick_name = (RelativeLayout) view.findViewById(R.id.rl_nick_name);
		rl_my_message = (RelativeLayout) view.findViewById(R.id.rl_my_message);
		rl_bind_phone = (RelativeLayout) view.findViewById(R.id.rl_bind_phone);
		img_touxiang = (CircleImageView) view.findViewById(R.id.img_touxiang);

		rl_touxiang.setOnClickListener(this);
		rl_nick_name.setOnClickListener(this);
		rl_my_message.setOnClickListener(this);
		rl_bind_phone.setOnClickListener(this);

		txt_nick_name = (TextView) view.findViewById(R.id.txt_nick_name);
		txt_phone_num = (TextView) view.findViewById(R.id.txt_phone_num);

		// The popup is built once per view and reused on every avatar tap.
		initPopupWindow();
		// fileDir must be set before the camera option can be chosen, because onClick builds the
		// EXTRA_OUTPUT file from it.
		fileDir = FileSystem.getCacheRootDir(mActivity, "images_tg");
		mAsyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * 初始化popupwindow
	 */
	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		View popView = LayoutInflater.from(mActivity).inflate(R.layout.kds_tg_userinfo_edit_popup_window, null);
		txt_choice = (TextView) popView.findViewById(R.id.txt_choice_from_photo);
		txt_take = (TextView) popView.findViewById(R.id.txt_take_a_photo);
		txt_cancle = (TextView) popView.findViewById(R.id.txt_cancle);
		// ll_parent is looked up through a different R class than the other ids. Its clicks
		// dismiss the popup, as handled in onClick.
		ll_parent = (LinearLayout) popView.findViewById(com.jalvirex.mobile.youcai.R.id.ll_parent);

		txt_choice.setOnClickListener(this);
		txt_take.setOnClickListener(this);
		txt_cancle.setOnClickListener(this);
		ll_parent.setOnClickListener(this);

		// Because the popup matches its parent in both directions, it covers the whole screen.
		// Being focusable and outside-touchable lets back presses and outside touches close it.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 刷新状态
		popupWindow.update();
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_userinfo));
		mActionBar.hideRefreshButton();
		mActionBar.hideSearchButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request runs on every resume, not just once, so the shown data is reloaded whenever
		// the fragment comes back to the foreground.
		reqUserInfo();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This one handler serves both the fragment's rows and the popup's items, because
		// initPopupWindow registers this fragment as the listener on each of them.
		case com.jalvirex.mobile.youcai.R.id.ll_parent:
			popupWindow.dismiss();
			break;
		case R.id.rl_touxiang:
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_nick_name:
			KActivityMgr.switchWindow((ISubTabView) mActivity,TouGuModifyNickNameActivity.class, null, false);
			break;
		case R.id.rl_my_message:
			// Status 1 from JYStatusUtil posts message 1 to the handler, which opens
			// TouGuUserInfoFragment. Any other status opens the trading login page, passing the
			// login URL and hasRefresh = 4.
			JYStatusUtil mJYStatusUtil = new JYStatusUtil(mActivity,true);
			mJYStatusUtil.setOnLoginAccountListener(new JYStatusUtil.OnLoginAccountListener() {
				
				@Override
				public void onLoginAccount(int status, String loginAccount) {
					if (status == 1) {
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {//进入交易登录页面
						Bundle bundle = new Bundle();
						bundle.putString("url", "ptjy/login/ptjy_login.html");
						bundle.putInt("hasRefresh", 4);
						KActivityMgr.switchWindow((ISubTabView) mActivity,"kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiModeActivity", bundle, false);
					}
				}
			});
			break;
		case R.id.rl_bind_phone:
			switchFragmentForStack("kds.szkingdom.modeinit.android.activity.login.KdsUserLoginAndRegFragment");
			break;
		case R.id.txt_choice_from_photo:
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, REQUESTCODE_PHOTO);
			popupWindow.dismiss();
			break;
		case R.id.txt_take_a_photo:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的相机
			// The timestamp name gives each capture its own file, down to the second. Two shots
			// within the same second reuse one name.
			fileName = DateUtils.format_YYYYMMDDHHMMSS(new Date()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileDir, fileName)));
			startActivityForResult(intent, REQUESTCODE_CAMERA);
			popupWindow.dismiss();
			break;
		case R.id.txt_cancle:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("TouGuUserInfoEditFragment", "get result and resultCode = "
				+ resultCode);
		// Cancelled or failed results are ignored, so the avatar changes only after the whole
		// pick-then-crop chain succeeds.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_CAMERA:
				// Some camera apps return a content URI in the result. When they don't, the photo
				// sits at the EXTRA_OUTPUT path that onClick built from fileDir and fileName.
				if (data != null && data.getData() != null) {
					cuttingImg(data.getData());
					Logger.d("TouGuUserInfoEditFragment",
							"get photo uri from intent");
					break;
				} else {
					// 获取图片的URI
					File temp = new File(fileDir, fileName);
					cuttingImg(Uri.fromFile(temp));
					Logger.d("TouGuUserInfoEditFragment",
							"get photo uri from file");
					break;
				}
			case REQUESTCODE_PHOTO:
				cuttingImg(data.getData());
				break;
			// With return-data set in cuttingImg, the crop result carries the bitmap in its extras
			// rather than as a URI.
			case REQUESTCODE_CUTTING:
				showImg(data);
				break;
			}
		}
	}

	/**
	 * 裁剪
	 */
	private void cuttingImg(Uri uri) {
		// This implicit crop intent asks for a 1:1 aspect ratio and a 150x150 output. Setting
		// return-data to true makes the bitmap come back under the extra "data", which showImg
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	@SuppressWarnings("deprecation")
	private void showImg(Intent data) {
		// If either the intent or its extras are null, nothing is shown, saved or uploaded.
		if (data != null) {// 裁剪结果直接以bitmap返回
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = bundle.getParcelable("data");
				Drawable drawable = new BitmapDrawable(null,bitmap);
				img_touxiang.setImageDrawable(drawable);
				// Saving also starts the upload, so the image is displayed first and sent to the
				// server afterwards.
				saveBitmap(bitmap);
			}
		}
	}

	private void saveBitmap(Bitmap bitmap) {
		// The fixed name in the internal files directory means each new avatar replaces the
		// previous local copy.
		File file = new File(mActivity.getFilesDir(), "kds_tg_user.jpg");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// The JPEG is written at quality 100. The finally block closes the stream even if
				// compress or flush throws, and an IOException skips uploadFile, so only a fully
				// written file gets uploaded.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			uploadFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only what == 1 is acted on; it is posted by the trading-login callback in onClick and opens
	 * the simple info page. Other values are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				switchFragmentForStack(new TouGuUserInfoFragment());
			}
		};
	};

	/**
	 * 上传文件
	 *
	 * @param file
	 */
	private void uploadFile(File file) {
		// The form sends a userId field, read from the cookie store key "user_id", and a file part
		// named "avatar".
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", new PersistentCookieStore(mActivity).getValue("user_id"));
		Map<String, File> files = new HashMap<String, File>();
		files.put("avatar", file);
		// The base address comes from the system config key tgAvatarIpAndPort, and the upload path
		// is appended to it.
		String ipPort = KdsSysConfig.getParamsValue("tgAvatarIpAndPort");
		Logger.d("头像上传-下载", "上传-IP和端口 ： " + ipPort);
		// The upload is skipped only in debug mode when no address is configured; in that case a
		// toast asks for the IP and port to be set. Outside debug mode the request is built
		// whatever the value is.
		if (Logger.getDebugMode() && StringUtils.isEmpty(ipPort)) {
			Toast.makeText(mActivity,"请进入【参数配置管理】配置IP和端口参数!",Toast.LENGTH_LONG).show();
		} else {
			FileUploadUtil.getInstance().upload(ipPort + "/api/system/user/avatar/upload/", params, files, new FileUploadUtil.FileNetListener(){
				@Override
				public void onSuccess(String result) {
					// The response is parsed and logged only. The avatar on screen was already set
					// in showImg.
					try {
						JSONObject jsonObj = new JSONObject(result);
						Logger.d("头像上传-下载", "上传-结果返回 ： " + result);
					} catch (JSONException e) {  e.printStackTrace(); }
				}
				@Override
				public void onFailure() {
					Logger.d("头像上传-下载", "上传-失败 ： ");
				}
			});
		}
	}

	/**
	 * 请求用户信息
	 */
	private void reqUserInfo() {
		// The user id comes from the same "user_id" cookie value used by the upload, converted to
		// an int.
		int userId = NumberUtils.toInt(new PersistentCookieStore(mActivity).getValue("user_id"));
		WoReq.req_userInfo_select(userId, new UserInfoListener(mActivity), "user_info_select");
	}

	/**
	 * 回调
	 */
	private class UserInfoListener extends UINetReceiveListener {
		public UserInfoListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			if (ptl instanceof WoUserInfoSelectProtocol) {
				WoUserInfoSelectProtocol userInfo = (WoUserInfoSelectProtocol) ptl;
				// Fields are cached and shown only when both resp_status and resp_returnCode are
				// 0. Otherwise the views keep their previous contents.
				if (userInfo.resp_status == 0 && userInfo.resp_returnCode == 0) {
					TouguUserInfo.setLevel(userInfo.resp_level);
					TouguUserInfo.setFundId(userInfo.resp_fundId);
					TouguUserInfo.setUserId(userInfo.resp_userId);
					TouguUserInfo.setMobildId(userInfo.resp_mobileId);
					TouguUserInfo.setAvaRar(userInfo.resp_avatar);

					txt_phone_num.setText(userInfo.resp_mobileId);
					// The cached name is cleared first, so an unset nickname does not leave a
					// stale value in TouguUserInfo. The literal "null", an empty string and an
					// all-whitespace string all count as unset and show placeholder text.
					TouguUserInfo.setName("");
					if ("null".equals(userInfo.resp_name) || StringUtils.isEmpty(userInfo.resp_name) || StringUtils.isEmpty(userInfo.resp_name.trim())) {
						txt_nick_name.setText("未设置");
					} else {
						TouguUserInfo.setName(userInfo.resp_name);
						txt_nick_name.setText(userInfo.resp_name);
					}

					loadNetImg(userInfo.resp_avatar);
				}
			} else if (ptl instanceof WoUserInfoUpdateProtocol) {
				WoUserInfoUpdateProtocol userInfo = (WoUserInfoUpdateProtocol) ptl;
				// A nonzero update status shows the server's message. Status 0 leaves the screen
				// through backHomeCallBack.
				if (userInfo.resp_status != 0) {
					KdsToast.showMessage(mActivity, userInfo.resp_message);
				}else {
					backHomeCallBack();
				}
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
		}
	}

	/**
	 * The update is rebuilt from the values cached by the last successful select response, so it
	 * relies on that response having arrived first.
	 */
	private void reqUpdate() {
		WoReq.req_userInfo_update(TouguUserInfo.getLevel(),
								  TouguUserInfo.getName(),
				TouguUserInfo.getFundId(),
				TouguUserInfo.getUserId(),
				TouguUserInfo.getMobildId(),
				"",
				new UserInfoListener(mActivity),
				"tg_userinfo_update");
	}

	/**
	 * 加载网络图片
	 *
	 * @param url
	 */
	private void loadNetImg(String url) {
		// Both an empty URL and a failed load fall back to the bundled default avatar.
		if (StringUtils.isEmpty(url)) {
			img_touxiang.setImageResource(R.drawable.kds_tg_user);
		} else {
			mAsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallBack() {

				@Override
				public void imageLoaded(Drawable drawable, String imgUrl) {
					if (drawable != null) {
						img_touxiang.setImageDrawable(drawable);
					} else {
						img_touxiang.setImageResource(R.drawable.kds_tg_user);
					}
				}
			});

		}
	}
}
