package standin.handlers;

import java.util.List;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.ContractData;
import standin.data.ContractData.Paper;
import standin.trade.TradeData.Account;

/**
 * The trade station's paperwork functions of the older app: e-contracts to sign and signing
 * (jy_dzhtqs), signed ones and revoking (jy_dzqycd; an unsigned one is refused), special
 * agreements (jy_tslb list, ts_nrxx text, ts_xyqs sign "1" / revoke "0"), the risk disclosure
 * of a holder account (ts_YWZT status, ts_xyqs sign "A" / cancel "D") and password changes
 * (jy_xgmm: type "0" trade, "1" fund; the old password must match).
 */
public class ContractHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		String r = TradeHandler.ROOT;
		return new String[] { r + "jy_dzhtqs", r + "jy_dzqycd", r + "jy_tslb", r + "ts_nrxx", r + "ts_xyqs", r + "ts_YWZT",
				r + "jy_xgmm" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		synchronized (ContractData.class) {
			switch (tag) {
			case "jy_dzhtqs":
			case "jy_dzqycd": {
				boolean sign = tag.equals("jy_dzhtqs");
				List<Paper> papers = ContractData.contracts.get(a.accountNo);
				if ("2".equals(req.optString("queryMode"))) {
					Paper p = ContractData.find(papers, req.optString("contractNo"));
					if (p == null) {
						return Reply.error(-11, "合同不存在");
					}
					if (p.signed == sign) {
						return Reply.error(-12, sign ? "该合同已签署" : "该合同未签署，不能撤销");
					}
					p.signed = sign;
					return Reply.json(new JSONObject().put("contractNo", p.no));
				}
				TradeHandler.Rows r = new TradeHandler.Rows("contractNos", "contractNames", "statuses");
				for (Paper p : papers) {
					if (p.signed != sign) {
						r.add(p.no, p.name, p.signed ? "已签署" : "未签署");
					}
				}
				return Reply.json(r.json());
			}
			case "jy_tslb": {
				TradeHandler.Rows r = new TradeHandler.Rows("codes", "titles", "statuses");
				for (Paper p : ContractData.agreements.get(a.accountNo)) {
					r.add(p.no, p.name, p.signed ? "1" : "0");
				}
				return Reply.json(r.json());
			}
			case "ts_nrxx": {
				Paper p = ContractData.find(ContractData.agreements.get(a.accountNo), req.optString("code"));
				return p == null ? Reply.error(-13, "协议不存在")
						: Reply.json(new JSONObject().put("title", p.name).put("content", p.text).put("status", p.signed ? "1" : "0"));
			}
			case "ts_YWZT":
				return Reply.json(new JSONObject().put("status",
						ContractData.riskSigned.contains(req.optString("holderAccount")) ? "1" : "0"));
			case "ts_xyqs": {
				if (req.has("holderAccount")) {
					String holder = req.optString("holderAccount");
					if (!a.holders.containsValue(holder)) {
						return Reply.error(-14, "股东账号不存在");
					}
					ContractData.riskSigned.remove(holder);
					if ("A".equals(req.optString("signType"))) {
						ContractData.riskSigned.add(holder);
					}
					return Reply.json(new JSONObject().put("status", ContractData.riskSigned.contains(holder) ? "1" : "0"));
				}
				Paper p = ContractData.find(ContractData.agreements.get(a.accountNo), req.optString("code"));
				boolean sign = "1".equals(req.optString("value"));
				if (p == null) {
					return Reply.error(-13, "协议不存在");
				}
				if (p.signed == sign) {
					return Reply.error(-12, sign ? "您已经签署过协议!" : "该协议未签署，不能撤销");
				}
				p.signed = sign;
				return Reply.json(new JSONObject().put("message", sign ? "协议签署成功" : "协议已撤销"));
			}
			default: {
				boolean fund = "1".equals(req.optString("type"));
				String old = fund ? ContractData.fundPasswords.get(a.accountNo) : a.password;
				String next = req.optString("newPassword");
				if (!old.equals(req.optString("oldPassword"))) {
					return Reply.error(-15, "原密码错误");
				}
				if (next.length() < 6) {
					return Reply.error(-16, "新密码不能少于6位");
				}
				if (fund) {
					ContractData.fundPasswords.put(a.accountNo, next);
				} else {
					a.password = next;
				}
				return Reply.json(new JSONObject().put("result", "1"));
			}
			}
		}
	}
}
