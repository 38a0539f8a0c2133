package com.fennovik.common.protocol.fund;

import com.fennovik.common.protocol.BaseProtocol;

/** The risk questionnaire (jj_fxcsst): one row an option; rows of one question share its number and title. */
public class RiskQuestionMsg extends BaseProtocol {
	public String account;
	public String shareholder;
	public String password;
	public String queryType;
	public String testType;
	public String flag;
	public String sessionId;

	public short count;
	public String[] numbers;
	public String[] titles;
	public String[] options;
	public String[] scores;

	public RiskQuestionMsg(String tag) {
		super(tag);
	}
}
