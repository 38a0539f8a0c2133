package com.fennovik.common.protocol.wo;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fennovik.common.protocol.AProtocol;

/** The feedback thread of a device: its messages and their replies, as the rows of "feedbacks". */
public class WoFeedbackSelectProtocol extends AProtocol {

	public WoFeedbackSelectProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/feedback/select";
	}

	public String req_deviceId;

	public JSONArray resp_jsonArray;

	@Override
	protected void decodeJson(String text) throws Exception {
		resp_jsonArray = new JSONObject(text).optJSONArray("feedbacks");
	}
}
