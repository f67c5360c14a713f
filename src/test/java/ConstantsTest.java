/*
 * Checks that Constants.convertDate turns a year-month-day feed date into day, month name and
 * year, and returns text that is not a date unchanged.
 */
import static org.junit.Assert.assertEquals;

import com.et.wealth.constants.Constants;

import org.junit.Test;

public class ConstantsTest {

	@Test
	public void feedDatesBecomeDisplayDatesAndOtherTextStays() {
		assertEquals("1 December 2026", Constants.convertDate("2026-12-01"));
		assertEquals("Winter special", Constants.convertDate("Winter special"));
	}
}
