/*
 * Checks the calculator's calculate(expr, base): the result is printed in the same base, and
 * malformed expressions or bad bases must throw one exact exception class. calc formats the result
 * with toString(base). refused compares exception classes exactly, so a subclass such as
 * NumberFormatException would not count as IllegalArgumentException.
 */
package com.telbevel.dscript.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RPNCalcTest {

	private static String calc(String expr, int base) {
		return RPNCalc.getInstance().calculate(expr, base).toString(base);
	}

	private static void refused(String expr, int base, Class error) {
		try {
			calc(expr, base);
			fail(expr);
		} catch (RuntimeException e) {
			assertEquals(expr, error, e.getClass());
		}
	}

	@Test
	public void precedenceAssociativityAndGroups() {
		assertEquals("7", calc("1 + 2 * 3", 10));
		assertEquals("9", calc("(1+2)*3", 10));
		// Left to right: (10-4)-3 gives 3, where right grouping would give 9.
		assertEquals("3", calc("10-4-3", 10));
		assertEquals("2", calc("100/10/5", 10));
		// & binds tighter than * here: (6&3)*2 is 2*2 = 4, whereas 6&(3*2) would be 6.
		assertEquals("4", calc("6&3*2", 10));
		assertEquals("1", calc("7 % 3", 10));
		assertEquals("70", calc("2*(3+(4))*5", 10));
	}

	@Test
	public void signsAndComplements() {
		assertEquals("-2", calc("3+-5", 10));
		assertEquals("-5", calc("-(2+3)", 10));
		assertEquals("-1", calc("~0", 10));
		// ~(2) is -3, the bitwise complement -x-1.
		assertEquals("-3", calc("~(1+1)", 10));
	}

	@Test
	public void otherBases() {
		assertEquals("100", calc("ff + 1", 16));
		// In binary 5*2 is 10, written 1010; in octal 7+8 is 15, written 17.
		assertEquals("1010", calc("101*10", 2));
		assertEquals("17", calc("7+10", 8));
		// The sum is larger than a long can hold, so exact big-integer arithmetic is needed.
		assertEquals("123456789012345678901234567890", calc("123456789012345678901234567889+1", 10));
	}

	@Test
	public void malformedExpressionsAndDivisionByZeroAreRefused() {
		refused("1+", 10, IllegalArgumentException.class);
		refused("(1+2", 10, IllegalArgumentException.class);
		refused("abc", 10, IllegalArgumentException.class);
		refused("2 3", 10, IllegalArgumentException.class);
		refused("-", 10, IllegalArgumentException.class);
		// '2' is not a binary digit, and base 7 is refused even for the valid digit "1".
		refused("12", 2, IllegalArgumentException.class);
		refused("1", 7, IllegalArgumentException.class);
		refused("7/(3-3)", 10, ArithmeticException.class);
		refused("7%0", 10, ArithmeticException.class);
	}
}
