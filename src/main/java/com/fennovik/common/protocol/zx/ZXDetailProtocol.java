/*
 * Reads one news item. The base decoding runs first, then the "news" object is kept as compact
 * JSON text in resp_new.
 */
package com.fennovik.common.protocol.zx;

import org.json.JSONObject;

import com.fennovik.common.protocol.AProtocol;

/** One news item: {"news":{"titleId","title","time","source","content"}}; resp_new keeps the item's JSON. */
public class ZXDetailProtocol extends AProtocol {

	public ZXDetailProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/news/content/";
	}

	public String resp_titleId;
	public String resp_title;
	public String resp_time;
	public String resp_source;
	public String resp_content;
	public String resp_new;

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		JSONObject news = new JSONObject(text).optJSONObject("news");
		// A reply with no "news" object leaves resp_new null instead of failing.
		resp_new = news == null ? null : news.toString();
	}
}
