/*
 * Tests the helpers behind the stock detail without building a screen. It covers FlingViewFlipper
 * page turns from synthetic drags, MinuteCache merging of minute-chart replies, FixedNumber and
 * FixedMath arithmetic, and IndicatorUtils moving averages and range extremes. drag sends a down,
 * one move at the midpoint and an up 40 ms later, and that is all the touch input the flipper test
 * uses.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennovik.android.phone.data.MinuteCache;
import com.fennovik.android.phone.utils.IndicatorUtils;
import com.fennovik.android.phone.widget.FlingViewFlipper;
import com.fennovik.common.core.number.FixedMath;
import com.fennovik.common.core.number.FixedNumber;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the old stock detail rests on: page flipping, the minute chart cache, chart arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class OldHqDetailRulesTest {

	private static void drag(View v, float fromX, float toX, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void horizontalFlingsTurnPagesBothWaysAndWrapButVerticalOnesDoNot() {
		FlingViewFlipper flipper = new FlingViewFlipper(RuntimeEnvironment.getApplication());
		final List<Integer> heard = new ArrayList<Integer>();
		flipper.setFlipListener(heard::add);
		for (int i = 0; i < 3; i++) {
			flipper.addView(new View(RuntimeEnvironment.getApplication()), i);
		}
		assertEquals(0, flipper.getDisplayedChild());
		// A 280 px drag to the left with 10 px of vertical drift turns from page 0 to 1. Two drags
		// to the right then go to 0 and wrap to 2, and a mostly vertical drag changes nothing. The
		// listener hears 1, 0 and 2 in that order.
		drag(flipper, 300, 20, 100, 110);
		assertEquals(1, flipper.getDisplayedChild());
		drag(flipper, 20, 300, 100, 100);
		drag(flipper, 20, 300, 100, 100);
		assertEquals(2, flipper.getDisplayedChild());
		drag(flipper, 100, 110, 20, 300);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(Arrays.asList(1, 0, 2), heard);
	}

	private static HQFSZHProtocol minutes(int date, int askedFrom, int... times) {
		// Each reply is for code 600519 on market 2, and req_dwTime is the minute the request
		// asked from. The times are copied in as prices too, so the merged price array can be
		// compared like the time array.
		HQFSZHProtocol p = new HQFSZHProtocol("hq_fszh", 2);
		p.req_dwTime = askedFrom;
		p.resp_pszCode = "600519";
		p.resp_wMarketID = 2;
		p.resp_dwDate = date;
		p.resp_wFSDataCount = (short) times.length;
		p.resp_dwTime_s = times;
		p.resp_nZjcj_s = times.clone();
		p.resp_nCjss_s = new int[times.length];
		p.resp_nZdf_s = new int[times.length];
		return p;
	}

	@Test
	public void minuteRepliesAfterTheLastHeldMinuteAreJoinedAndAnotherDayReplacesTheChart() {
		// The cache is static, so it is cleared first; an empty cache reports 0 as its last time.
		MinuteCache.clear();
		assertEquals(0, MinuteCache.getLastTime("600519", 2));
		MinuteCache.put(minutes(20261214, 0, 931, 932, 933));
		assertEquals(933, MinuteCache.getLastTime("600519", 2));
		// The second reply, asked from 932, repeats 933. The merged result is the four minutes 931
		// to 934 with 933 once, and its count is updated to 4. A reply for the next day replaces
		// the chart with its one minute instead of joining it.
		HQFSZHProtocol joined = MinuteCache.put(minutes(20261214, 932, 933, 934));
		assertArrayEquals(new int[] { 931, 932, 933, 934 }, joined.resp_dwTime_s);
		assertArrayEquals(new int[] { 931, 932, 933, 934 }, joined.resp_nZjcj_s);
		assertEquals(4, joined.resp_wFSDataCount);
		assertArrayEquals(new int[] { 931 }, MinuteCache.put(minutes(20261215, 934, 931)).resp_dwTime_s);
	}

	@Test
	public void chartArithmeticKeepsDecimalsAcrossUnitsAndDividesByZeroToZero() {
		// FixedNumber(125, 2, 0) is 1.25; adding 0.5 gives 1.75, so the sum keeps two decimals.
		// 1.75 compares above 1.7 as 1, and its toInt value read back through the int constructor
		// has value 175. Three in unit 1 times 2 reads back as 60000.0, so that unit scales by
		// 10000.
		FixedNumber a = new FixedNumber(125, 2, 0);
		FixedMath.add(a, new FixedNumber(5, 1, 0));
		assertEquals("1.75", a.toString());
		assertEquals(1, FixedMath.compare(a, new FixedNumber(17, 1, 0)));
		assertEquals(175, new FixedNumber(a.toInt()).value);
		assertEquals(60000.0, FixedMath.multiplyBy(new FixedNumber(3, 0, 1), 2).toDouble(), 0.001);
		// A zero dividend gives 0, and divideBy with a zero divisor also gives 0 instead of
		// throwing.
		assertEquals(0.0, FixedMath.divide(new FixedNumber(), a, 0).toDouble(), 0);
		assertEquals(0.0, FixedMath.divideBy(a, new FixedNumber()).toDouble(), 0);
	}

	@Test
	public void movingAveragesUseTheBarsThereAreAndRangesStartAtTheFirstShownBar() {
		// Closes of 10, 20 and 30 with periods 2 and 5. The 2-bar average is 15 at bar 1 and 25 at
		// bar 2. The 5-bar average, with only three bars there, averages those and gives 20 at bar
		// 2. maxValue and minValue from index 1 see only 20 and 30.
		int[] closes = { new FixedNumber(10, 0, 0).toInt(), new FixedNumber(20, 0, 0).toInt(), new FixedNumber(30, 0, 0).toInt() };
		int[][] ma = IndicatorUtils.computeMaSeries(new int[] { 2, 5 }, closes, null, null, null);
		assertEquals(15.0, new FixedNumber(ma[0][1]).toDouble(), 0.001);
		assertEquals(25.0, new FixedNumber(ma[0][2]).toDouble(), 0.001);
		assertEquals(20.0, new FixedNumber(ma[1][2]).toDouble(), 0.001);
		assertEquals(30.0, IndicatorUtils.maxValue(1, closes).toDouble(), 0);
		assertEquals(20.0, IndicatorUtils.minValue(1, closes).toDouble(), 0);
	}
}
