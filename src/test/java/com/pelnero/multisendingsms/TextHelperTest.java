/*
 * Pins down TextHelper's checks on mobile numbers, passwords, date ranges and send times, using
 * inputs on either side of each limit.
 */
package com.pelnero.multisendingsms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import Utils.TextHelper;

/** The input rules that the account and SMS screens rest on. */
public class TextHelperTest {

	@Test
	public void mobileNumbersAreElevenDigitsStartingWithAKnownPrefix() {
		assertTrue(TextHelper.isMobileNO("13800138000"));
		// A 12 prefix is refused while 138 passes, and a ten-digit number or a leading space also
		// fails, so callers have to trim input first.
		assertFalse(TextHelper.isMobileNO("12800138000"));
		assertFalse(TextHelper.isMobileNO("1380013800"));
		assertFalse(TextHelper.isMobileNO(" 13800138000"));
	}

	@Test
	public void passwordsAreSixToTwelveCharactersAndNotLettersAndOneDigit() {
		// Both length bounds are inclusive: 5 and 13 characters fail, while 6 and 12 pass.
		assertFalse(TextHelper.IsPasswLength("abc12"));
		assertTrue(TextHelper.IsPasswLength("abc123"));
		assertTrue(TextHelper.IsPasswLength("abcdefghi123"));
		assertFalse(TextHelper.IsPasswLength("abcdefghi1234"));
		// IsPassword accepts abcdef1, six letters and one digit, and rejects newpass99, which has
		// two digits.
		assertTrue(TextHelper.IsPassword("abcdef1"));
		assertFalse(TextHelper.IsPassword("newpass99"));
	}

	@Test
	public void aStartDateMayEqualButNotFollowTheEndDate() {
		// Equal dates pass, and the leap day 2024-02-29 counts as before 2024-03-01.
		assertTrue(TextHelper.isBlewDate("2024-03-09", "2024-03-09"));
		assertTrue(TextHelper.isBlewDate("2024-02-29", "2024-03-01"));
		assertFalse(TextHelper.isBlewDate("2024-03-10", "2024-03-09"));
	}

	@Test
	public void aSendTimeMustLieAhead() {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The second argument is 00 in every case. Midnight tomorrow counts as ahead, while a 2020
		// time and one minute ago do not, so the check is finer than the date.
		assertTrue(TextHelper.isBlewTime(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 00:00", "00"));
		assertFalse(TextHelper.isBlewTime("2020-01-01 00:00", "00"));
		Calendar minuteAgo = Calendar.getInstance();
		minuteAgo.add(Calendar.MINUTE, -1);
		assertFalse(TextHelper.isBlewTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(minuteAgo.getTime()), "00"));
	}
}
