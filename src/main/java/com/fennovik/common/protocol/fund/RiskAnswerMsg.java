package com.fennovik.common.protocol.fund;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseProtocol;

/** The answers of the risk questionnaire (fxcs_sttj); the reply gives the score and the risk level it earns. */
public class RiskAnswerMsg extends BaseProtocol {
	public String flag;
	public String account;
	public String userCode;
	public String accountKey;
	public short questionCount;
	public String[] questionNumbers;
	public String[] choices;
	public String[] scores;
	public String testType;
	public String sessionId = AppContext.getSessionId(1);

	public int totalScore;
	public String riskLevel;
	public String riskLevelName;

	public RiskAnswerMsg(String tag) {
		super(tag);
	}
}
