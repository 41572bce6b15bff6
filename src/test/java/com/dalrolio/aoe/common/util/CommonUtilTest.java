/*
 * Unit checks of CommonUtil and DateUtil helpers used by many jobs: tile id and map point
 * conversion, mail address checks, emptiness, and countdown text.
 */
package com.dalrolio.aoe.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under many jobs: map id and point, mail address check, countdown text. */
public class CommonUtilTest {
	@Test
	public void mapIdsRunRowByRowFromOneAndConvertBothWays() {
		assertEquals(1, CommonUtil.mapPointToId(0, 0));
		// A row is 600 tiles wide and ids start at 1. For example, (120, 80) gives 80 × 600 + 120
		// + 1 = 48121.
		assertEquals(601, CommonUtil.mapPointToId(0, 1));
		assertEquals(48121, CommonUtil.mapPointToId(120, 80));
		assertEquals(120, CommonUtil.mapIdToPoint(48121).x);
		assertEquals(80, CommonUtil.mapIdToPoint(48121).y);
		// the last tile of a row is not the first of the next
		assertEquals(599, CommonUtil.mapIdToPoint(600).x);
		assertEquals(0, CommonUtil.mapIdToPoint(600).y);
	}

	@Test
	public void mailAddressNeedsANameAnAtAndADottedDomain() {
		assertTrue(CommonUtil.isValidEmailAddress("anna.b+aoe@mail.example.com"));
		assertFalse(CommonUtil.isValidEmailAddress("anna@mail"));
		assertFalse(CommonUtil.isValidEmailAddress("mail.example.com"));
		assertFalse(CommonUtil.isValidEmailAddress("anna b@mail.example"));
		assertTrue(CommonUtil.isEmpty(""));
		assertTrue(CommonUtil.isEmpty(null));
	}

	@Test
	public void countdownShowsHoursMinutesSecondsAndHoursPastADay() {
		// 999 ms rounds down to zero seconds. 90000000 ms is 25 hours, so the hours do not wrap at
		// 24.
		assertEquals("00:00:00", DateUtil.changeMillisToTime(999));
		assertEquals("01:01:01", DateUtil.changeMillisToTime(3661000));
		assertEquals("25:00:00", DateUtil.changeMillisToTime(90000000));
	}
}
