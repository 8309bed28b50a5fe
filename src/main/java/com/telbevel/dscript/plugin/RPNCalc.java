/*
 * Evaluates an integer expression with arbitrary-precision BigInteger arithmetic. ToPostfix turns
 * the text into a postfix token stream, and a single stack folds that stream into one value. The
 * stack belongs to the lazily created shared instance, is reused across calls, and is cleared at
 * the start of each one.
 */
package com.telbevel.dscript.plugin;

import com.telbevel.utils.DynamicArray;
import com.telbevel.utils.Stack;

import java.math.BigInteger;

public class RPNCalc {

	private Stack stack = new DynamicArray();
	private static RPNCalc instance = null;

	private RPNCalc() {
	}

	public BigInteger calculate(String expr, int base)
			throws IllegalArgumentException, ArithmeticException {

		stack.clear();
		ToPostfix tp = new ToPostfix(expr, base);
		while (tp.hasMoreTokens()) {
			ExpressionLexer.Token t = tp.nextToken();

			if (t.type == ExpressionLexer.NUM) {
				// A ~ prefix on a number means bitwise not of the rest, so ~5 gives -6.
				if (t.val.startsWith("~")) {
					stack.push((new BigInteger(t.val.substring(1, t.val
							.length()), base)).not());
				} else {
					stack.push(new BigInteger(t.val, base));
				}
			} else {
				// A standalone ~ comes from a ~(...) group and negates the value already on the
				// stack.
				if (t.val.equals("~")) {
					BigInteger bi = (BigInteger) stack.pop();
					stack.push(bi.not());
					continue;
				}
				// The right operand was pushed last, so it pops first: postfix 7 2 - gives 5.
				BigInteger right = (BigInteger) stack.pop();
				BigInteger left = (BigInteger) stack.pop();
				if (t.val.equals("+")) {
					stack.push(left.add(right));
				} else if (t.val.equals("-")) {
					stack.push(left.subtract(right));
				} else if (t.val.equals("*")) {
					stack.push(left.multiply(right));
				} else if (t.val.equals("/")) {
					// Division and remainder truncate toward zero and throw ArithmeticException on
					// a zero divisor.
					stack.push(left.divide(right));
				} else if (t.val.equals("^")) {
					stack.push(left.xor(right));
				} else if (t.val.equals("|")) {
					stack.push(left.or(right));
				} else if (t.val.equals("&")) {
					stack.push(left.and(right));
				} else if (t.val.equals("%")) {
					stack.push(left.remainder(right));
				} else {
					throw new IllegalArgumentException(new StringBuffer(
							"Unexpected operator: ").append(t.val).toString());
				}
			}
		}
		// Anything but exactly one value left, for example after empty input, means the expression
		// was malformed.
		if (stack.size() != 1) {
			throw new IllegalArgumentException("Malformed expression");
		}
		return (BigInteger) stack.pop();
	}
	
	public static RPNCalc getInstance() {
		if (instance == null) {
			instance = new RPNCalc();
		}
		return instance;
	}
	
}
