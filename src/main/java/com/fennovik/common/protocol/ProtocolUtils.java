package com.fennovik.common.protocol;

/** Maps a quote's market and security type to the chart kind (mainType) the detail screens switch on. */
public class ProtocolUtils {
	/** 0 stock, 1 index, 2 HK stock, 3 HK index, 4 futures. */
	public static int getTypeAsMarketIdWType(int marketId, int wType) {
		switch (marketId) {
		case 10:
		case 11:
		case 33:
			return wType == 0 ? 3 : 2;
		case 24:
			return 4;
		default:
			return wType == 0 ? 1 : 0;
		}
	}
}
