package com.fennovik.android.phone.utils;

import com.fennovik.common.protocol.fund.RiskQuestionMsg;

/** Fund data one screen fetches for the next: the risk questionnaire the questionnaire screen shows. */
public final class FundCache {
	public static RiskQuestionMsg riskQuestions;

	private FundCache() {
	}
}
