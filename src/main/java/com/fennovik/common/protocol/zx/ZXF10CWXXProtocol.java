/*
 * Request holder for a stock's F10 financial figures. The constructor passes both arguments to
 * AProtocol and sets the sub-path /api/news/f10/cwxx/, and the resp_ fields take the reply's
 * values as text.
 */
package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: financial figures, {"news":{...}}. resp_news keeps the reply text. */
public class ZXF10CWXXProtocol extends AProtocol {

	public ZXF10CWXXProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/cwxx/";
	}

	public String resp_news;
	public String resp_mgsy;
	public String resp_yysr;
	public String resp_zysrzzl;
	public String resp_yylr;
	public String resp_tzsy;
	public String resp_jlr;
	public String resp_mgjzc;
	public String resp_jzcsyl;
	public String resp_zczj;
	public String resp_fzzj;
	public String resp_gdqy;
	public String resp_mgxjl;
	public String resp_jyxjlje;
	public String resp_tzxjlje;
	public String resp_czxjlje;
}
