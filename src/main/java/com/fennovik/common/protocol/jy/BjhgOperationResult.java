/*
 * Wraps a quoted-repo operation's reply, passing the caller's tag straight to TradeResponse.
 */
package com.fennovik.common.protocol.jy;

import com.fennovik.common.protocol.trade.TradeResponse;

/** A quoted-repo operation's reply. */
public class BjhgOperationResult extends TradeResponse {
	public BjhgOperationResult(String tag) {
		super(tag);
	}
}
