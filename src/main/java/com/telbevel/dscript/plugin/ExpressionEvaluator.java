/*
 * Menu item, bound to Ctrl+E, that evaluates the selected text as an integer expression through
 * the shared RPNCalc. It inserts " = result" right after the selection, written in the same radix.
 * Parse and arithmetic failures are reported in a dialog and nothing is inserted.
 */
package com.telbevel.dscript.plugin;

import com.telbevel.dscript.main.MainFrame;
import com.telbevel.utils.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ExpressionEvaluator extends JMenuItem {

	/**
	 * Must be 2, 8, 10 or 16; any other value makes the lexer throw, which shows up as a parse
	 * error.
	 */
	protected int radix = 10;

	public ExpressionEvaluator() {
		super("Evaluate expression");
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				InputEvent.CTRL_MASK));
		setToolTipText("Calculates the value of the selected mathematical expression. See readme for details.");
		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// An empty selection does nothing.
				if (MainFrame.getInstance().getSelectionStart() != MainFrame
						.getInstance().getSelectionEnd()) {
					String expr = MainFrame.getInstance().getSelectedText();
					try {
						// With radix 16, selecting a+5 inserts " = f". BigInteger's own
						// number-format errors are also IllegalArgumentExceptions, so they land in
						// the parse branch.
						String result = (RPNCalc.getInstance()
								.calculate(expr, radix)).toString(radix);
						MainFrame.getInstance().insertText(
								new StringBuffer(" = ").append(result)
										.toString(),
								MainFrame.getInstance().getSelectionEnd());
					} catch (IllegalArgumentException parseError) {
						GuiUtils.showInfoDialog(MainFrame.getInstance(),
								new StringBuffer("Parse error: ").append(
										parseError.getMessage()).toString(),
								"Eval");
					} catch (ArithmeticException arithmeticError) {
						GuiUtils.showInfoDialog(MainFrame.getInstance(),
								new StringBuffer("Arithmetic error: ").append(
										arithmeticError.getMessage()).toString(),
								"Eval");
					}
				}

			}

		});
	}

	public void setRadix(int r) {
		radix = r;
	}
}
