/*
 * Queries a server for an upload type and passes the outcome to a MessageAction. handler takes the
 * target URL from the supplied Parameter, adds function number 501943 and sends those parameters
 * as a JSON request. The listener calls transferAction with code 0 and the uploadType, code 1 with
 * the server's error code and message, or code 2 on a Volley error. Each call carries the update()
 * result of a GetUploadTypeAction made per handler call.
 */
package com.jalvirex.mobile.video.requests;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.network.http.VolleyErrorHelper;
import com.android.thinkive.framework.util.Log;
import com.android.volley.VolleyError;
import com.jalvirex.mobile.video.actions.GetUploadTypeAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadTypeRequest implements CallBack.SchedulerCallBack {

	private Context context;
	private Parameter mParameter;
	private int errorCode;
	private String errorMessage;// 错误信息
	private String mUrl = null;

	public GetUploadTypeRequest(Context context, Parameter parameter) {
		this.context = context;
		this.mParameter = parameter;
	}

	@Override
	public void handler(final MessageAction action) {
		mUrl = mParameter.getString("url");
		// This writes into the caller's Parameter object itself, so funcNo is sent along with
		// whatever keys it already holds.
		mParameter.addParameter("funcNo", "501943"); // 功能号
		final GetUploadTypeAction uploadTypeAction = new GetUploadTypeAction();
		RequestBean requestBean = new RequestBean();
		requestBean.setUrlName(mUrl);// 設置請求路逕
		requestBean.setParam(mParameter.getParams());
		HashMap<String, String> params = requestBean.getParam();
		HttpService.getInstance().jsonRequest(mUrl, params, 60000, 0,
				new ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonobject) {
						try {
							// errorCode is a field that starts at 0; if error_no cannot be read,
							// the exception is swallowed and the earlier value stays.
							errorCode = jsonobject.getInt("error_no");
							errorMessage = jsonobject.getString("error_info");
						} catch (Exception e) {
						}
						if (errorCode == 0) {// 查询成功 0
							Bundle bundle = new Bundle();
							try {
								// Reads uploadType from the first element of the results array; if
								// that lookup fails, the bundle is still sent with code 0 but
								// without uploadType.
								bundle.putString("uploadType", jsonobject.getJSONArray("results").getJSONObject(0).getString("uploadType"));	
							} catch (JSONException e) {
								e.printStackTrace();
							}// 拿到上传类型
							action.transferAction(0,
									bundle, uploadTypeAction.update());
						} else {// 没有查询成功
							Bundle bundle = new Bundle();
							bundle.putString("error_code",
									String.valueOf(errorCode));
							bundle.putString("msg", errorMessage);
							action.transferAction(1,
									bundle, uploadTypeAction.update());
						}

					}

					@Override
					public void onErrorResponse(Exception e) {
						// Only a VolleyError is logged and forwarded, as code 2 with a null
						// bundle.
						if (e instanceof VolleyError) {
							Log.d(VolleyErrorHelper.getMessage(e,
									CoreApplication.getInstance()));
							action.transferAction(2,
									null, uploadTypeAction.update());

						}
					}
				});
	}

}
