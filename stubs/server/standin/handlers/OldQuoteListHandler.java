package standin.handlers;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.QuoteData;

/**
 * The older app's quote lists sent under their function tags (/api/quote/<tag>:<args>): futures and
 * stock lists carry the sort request, the board-group list the board request, whose type is the group
 * (0: the group of the board code sent).
 */
public class OldQuoteListHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/quote/hq_qihuo", "/api/quote/hq_zzzq", "/api/quote/ha_bankuai_level2" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		WireCodec r = call.reader();
		int market = r.getShort(), type = r.getShort(), sort = r.getByte(), direction = r.getByte(), from = r.getShort(),
				count = r.getShort();
		String code = r.getString();
		if (!call.path.startsWith("/api/quote/ha_bankuai_level2")) {
			return QuoteRankHandler.ranking(market, type, sort, direction, from, count, code);
		}
		QuoteData.Board board = QuoteData.board(code);
		return QuoteRankHandler.boards(market, type != 0 || board == null ? type : board.kind, sort, direction, from, count, "");
	}
}
