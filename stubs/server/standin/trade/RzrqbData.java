package standin.trade;

/** The securities the broker can lend for short sales: a pool per code, less the shares its short contracts still owe. */
public final class RzrqbData {
	public static final long LENDING_POOL = 100000;

	private RzrqbData() {
	}

	public static synchronized void reset() {
	}

	public static long lendable(String code) {
		return Math.max(0, LENDING_POOL - RzrqData.sharesOwed(code));
	}
}
