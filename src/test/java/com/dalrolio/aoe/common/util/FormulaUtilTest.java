package com.dalrolio.aoe.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The gold price of a speed-up (jobs 25, 34): minutes = seconds / 60 + 1, priced per started 10 minutes by bracket. */
public class FormulaUtilTest {
	@Test
	public void speedUpCostsThreeGoldPerTenMinutesUpToHalfAnHourThenLessPerBracket() {
		// The expected values fit floor(minutes × rate / 10) + 1 over the whole time: 599 s gives
		// 10 minutes, 10 × 0.3 = 3, plus 1 gives 4.
		assertEquals(1, FormulaUtil.updatedCoin(0));
		assertEquals(4, FormulaUtil.updatedCoin(599));
		assertEquals(10, FormulaUtil.updatedCoin(1799));
		// over 30 minutes: 2.5 each
		assertEquals(8, FormulaUtil.updatedCoin(1800));
		assertEquals(61, FormulaUtil.updatedCoin(14399));
		// over 4 hours: 2 each
		assertEquals(49, FormulaUtil.updatedCoin(14400));
		assertEquals(145, FormulaUtil.updatedCoin(43199));
		// over 12 hours: 1 each
		assertEquals(73, FormulaUtil.updatedCoin(43200));
	}
}
