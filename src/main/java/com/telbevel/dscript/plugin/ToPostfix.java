/*
 * Converts an infix expression into a postfix token list at construction time, then hands the
 * tokens out one by one through hasMoreTokens and nextToken. Lexer tokens are placed by insertion
 * into one list ordered by precedence. Parenthesized groups are converted by a recursive ToPostfix
 * and spliced in.
 */
package com.telbevel.dscript.plugin;

import java.util.ArrayList;
import java.util.List;

public class ToPostfix {

	private List list;
	private int counter = 0;
	private int base;

	public ToPostfix(CharSequence str, int base) {
		this.base = base;
		process(str);
	}

	private void process(CharSequence str) {
		List tokens = new ArrayList();
		List postfix = new ArrayList();
		ExpressionLexer el = new ExpressionLexer(str, base);

		int operandpos = 0;

		while (el.hasMoreTokens()) {
			ExpressionLexer.Token t = el.nextToken();
			if (t.type == ExpressionLexer.NUM
					|| t.type == ExpressionLexer.EXPR) {
				// Operands are inserted at the position of the last placed operator, which pushes
				// that operator behind them.
				tokens.add(operandpos, t);
			} else {
				int insertpos = tokens.size();
				// An operator moves left past each trailing token of lower precedence, and equal
				// precedence stops it, which keeps left associativity: 1+2*3 builds 1 2 3 * +, and
				// 1-2-3 builds 1 2 - 3 -.
				for (int i = tokens.size() - 1; i >= 0; --i) {
					ExpressionLexer.Token tmp = (ExpressionLexer.Token) tokens
							.get(i);
					if (ExpressionLexer.precedenceOf(t) > ExpressionLexer
							.precedenceOf(tmp)) {
						insertpos = i;
					} else {
						break;
					}
				}
				tokens.add(insertpos, t);
				operandpos = insertpos;
			}
		}
		// Process the expressions
		for (int i = 0; i < tokens.size(); ++i) {
			ExpressionLexer.Token t = (ExpressionLexer.Token) tokens.get(i);
			if (t.type == ExpressionLexer.EXPR) {
				// For ~(...) the two leading characters and the one trailing character are
				// stripped, and a unary ~ is appended after the group's postfix; plain groups drop
				// just the outer parens.
				if (t.val.startsWith("~")) {
					postfix.addAll((new ToPostfix(t.val.substring(2, t.val
							.length() - 1), base)).list);
					postfix.add(new ExpressionLexer.Token("~",
							ExpressionLexer.OP));
				} else {
					postfix.addAll((new ToPostfix(t.val.substring(1, t.val
							.length() - 1), base)).list);
				}
			} else {
				postfix.add(t);
			}
		}
		list = postfix;
	}

	public boolean hasMoreTokens() {
		if (counter < list.size())
			return true;
		else
			return false;
	}

	public ExpressionLexer.Token nextToken() {
		return (ExpressionLexer.Token) list.get(counter++);
	}

	public void print() {
		for (int i = 0; i < list.size(); ++i) {
			System.out.println(list.get(i));
		}
	}
}
