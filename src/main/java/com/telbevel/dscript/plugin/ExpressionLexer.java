/*
 * Splits an infix integer expression into tokens, alternating strictly between operand and
 * operator positions, with one character of lookahead held in next. Operands are numbers in the
 * chosen base, possibly prefixed by - or ~, or whole parenthesized groups returned as raw text for
 * the caller to parse recursively. precedenceOf ranks tokens for the postfix conversion.
 */
package com.telbevel.dscript.plugin;

public class ExpressionLexer {

	private CharSequence str;
	private int len, pos, base;
	/**
	 * c is the last consumed character, and next is the one after it, or '\n' once input is
	 * exhausted.
	 */
	private char c, next;
	private boolean end;

	// Used to handle the +, -, * cases.
	// (even 3+-5 is allowed)
	private boolean expecting_num = true;

	public static final int NUM = 0;
	public static final int EXPR = 1;
	public static final int OP = 2;

	public ExpressionLexer(CharSequence str, int int_base) {
		if (int_base != 2 && int_base != 8 && int_base != 10 && int_base != 16) {
			throw new IllegalArgumentException(new StringBuffer(
					"Unsupported base: ").append(int_base).toString());
		}
		base = int_base;
		this.str = str;
		len = str.length();
		pos = 0;
		end = (len == 0);
		next = (len == 0) ? '\n' : str.charAt(0);
	}

	private void read() {

		if (pos < len) {
			c = str.charAt(pos++);
			next = pos < len ? str.charAt(pos) : '\n';
		}
		// end becomes true as soon as the last character is consumed, while c still holds that
		// character.
		if (pos >= len)
			end = true;

	}

	private void skipWhiteSpace() {
		while (!end && Character.isWhitespace(next)) {
			read();
		}
	}

	public static int precedenceOf(Token t) {
		// Operands and ~ rank 3, the bitwise ^ & | rank 2, * / % rank 1, and + - rank 0, so 2*3|1
		// groups as 2*(3|1).
		if (t.type == EXPR || t.type == NUM || t.val.equals("~"))
			return 3;
		if (t.val.equals("^") || t.val.equals("&") || t.val.equals("|"))
			return 2;
		if (t.val.equals("*") || t.val.equals("/") || t.val.equals("%"))
			return 1;
		return 0;
	}

	private boolean legalInBase(char ch) {
		if (Character.digit(ch, base) != -1)
			return true;
		return false;
	}

	public boolean hasMoreTokens() {
		skipWhiteSpace();
		return !end;
	}

	public Token nextToken() throws IllegalArgumentException,
			IllegalStateException {
		if (!hasMoreTokens())
			throw new IllegalStateException("No more tokens");
		
		if (expecting_num) {
			expecting_num = false;
			if (next == '-' || next == '~' || legalInBase(next)) {
				return readNum();
			} else if (next == '(') {
				return readExpr();
			} else {
				throw new IllegalArgumentException(new StringBuffer(
						"Unexpected char (").append(next).append(") at: ")
						.append(pos).toString());
			}
		} else {
			expecting_num = true;
			return readOperator();
		}
	}

	private Token readOperator() {
		if (next == '*' || next == '-' || next == '+' || next == '/'
			|| next == '^' || next == '&' || next == '|' || next == '%') {
			read();
			// The single character just consumed.
			Token t = new Token(str.subSequence(pos - 1, pos).toString(), OP);
			// Rejects a trailing operator, as in 3+.
			if (!hasMoreTokens()) throw new IllegalArgumentException(
					new StringBuffer("No operand for ").append(t.val).append(" at: ")
					.append(pos).toString());
			return t;
		}
		throw new IllegalArgumentException(new StringBuffer(
				"Unexpected char (").append(next).append(") at: ")
				.append(pos).toString());
	}
	
	private Token readExpr() {
		// Consumes from the opening paren until the depth returns to zero and returns the group
		// with its outer parens, so (1+(2))*3 yields (1+(2)). Input that ends first leaves the
		// depth nonzero and throws.
		int startpos = pos;
		int endpos = pos;

		int pars = 0;
		while (!end) {
			read();
			++endpos;
			if (c == '(')
				++pars;
			else if (c == ')')
				--pars;
			if (pars == 0)
				break;
		}
		if (pars != 0) {
			throw new IllegalArgumentException(new StringBuffer(
					"Paren mismatch at: ").append(startpos).toString());
		}

		return new Token(str.subSequence(startpos, endpos).toString(), EXPR);
	}

	private Token readNum() {

		int startpos = pos;
		int endpos = pos;
		Token t;

		// ~( yields an EXPR ~(...) for the converter to negate bitwise, while -( is rewritten as
		// ((...)* -1), so -(1+2) becomes ((1+2)* -1).
		if (next == '~') {
			read();
			++endpos;
			if (next == '(') {
				t = readExpr();
				t.val = new StringBuffer("~").append(t.val).toString();
				return t;
			}
		} else if (next == '-') {
			read();
			++endpos;
			if (next == '(') {
				t = readExpr();
				t.val = new StringBuffer("(").append(t.val).append("* -1)")
						.toString();
				return t;
			}
		}
		while (!end && legalInBase(next)) {
			read();
			++endpos;
		}
		// Checks the last consumed character, so a bare sign such as - followed by a non-digit is
		// reported as malformed.
		if (!legalInBase(c)) {
			throw new IllegalArgumentException(new StringBuffer(
					"Malformed token: ").append(str.subSequence(startpos, endpos)).toString());
		}
		return new Token(str.subSequence(startpos, endpos).toString(), NUM);
	}

	/**
	 * val is rewritten by readNum when a prefix wraps a group, so it is not final.
	 */
	static class Token {

		String val;
		int type;

		public Token(String val, int type) {
			this.val = val;
			this.type = type;
		}

		public String toString() {
			return new StringBuffer(String.valueOf(val)).append(" : ").append(type).toString();
		}
	}
}
