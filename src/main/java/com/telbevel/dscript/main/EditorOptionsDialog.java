/*
 * Lets the user edit editor settings: background color, tab size, font size, font face and the
 * syntax colors. Each button opens a standard prompt and writes an accepted value straight into
 * the shared EditorOptions, with no apply or cancel step for the dialog as a whole. The nested
 * StylesDialog also replaces entries in the caller's SyntaxStyle array and repaints the owner
 * frame, so a color change shows at once. Rejected numeric input shows an error and leaves the
 * options untouched.
 */
package com.telbevel.dscript.main;

import com.telbevel.dscript.FontChooser;
import com.telbevel.utils.GuiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jeditarea.SyntaxStyle;
import org.syntax.jedit.tokenmarker.Token;

@SuppressWarnings("serial")
public class EditorOptionsDialog extends JDialog {

	/**
	 * Options object handed in by the caller and changed in place. StylesDialog reaches it through
	 * its optionsDialog back-reference, so the constructor assigns it before any styles dialog can
	 * open.
	 */
	private EditorOptions options;

	/**
	 * Holds ten buttons, one per token type. Each opens a non-modal color dialog built around the
	 * shared chooser, and its OK listener passes the chosen color to the matching change method.
	 */
	static class StylesDialog extends JDialog {

		JFrame owner;
		/**
		 * A single chooser serves all ten buttons, so each dialog opens on the color picked last
		 * rather than on the token's current color.
		 */
		JColorChooser chooser;
		/**
		 * Caller's array, indexed by Token constants. Entries are replaced in place, so anything
		 * else holding the same array sees the new styles.
		 */
		SyntaxStyle[] styles;
		ActionListener comment1;
		ActionListener comment2;
		ActionListener keyword1;
		ActionListener keyword2;
		ActionListener keyword3;
		ActionListener literal1;
		ActionListener literal2;
		ActionListener label;
		ActionListener operator;
		ActionListener invalid;
		ActionListener ignore;
		/**
		 * Back-reference used only to reach the outer dialog's private options field.
		 */
		final EditorOptionsDialog optionsDialog;

		public StylesDialog(final EditorOptionsDialog dialog, JFrame owner,
				SyntaxStyle[] styles) {
			super(owner);
			optionsDialog = dialog;
			chooser = new JColorChooser();
			comment1 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeComment1Color(chooser.getColor());
				}

			};
			comment2 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeComment2Color(chooser.getColor());
				}

			};
			keyword1 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeKeyword1Color(chooser.getColor());
				}

			};
			keyword2 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeKeyword2Color(chooser.getColor());
				}

			};
			keyword3 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeKeyword3Color(chooser.getColor());
				}

			};
			literal1 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeLiteral1Color(chooser.getColor());
				}

			};
			literal2 = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeLiteral2Color(chooser.getColor());
				}

			};
			label = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeLabelColor(chooser.getColor());
				}

			};
			operator = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeOperatorColor(chooser.getColor());
				}

			};
			invalid = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					changeInvalidColor(chooser.getColor());
				}

			};
			// Cancel in the color chooser leaves the styles unchanged
			ignore = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
				}

			};

			this.styles = styles;
			this.owner = owner;
			JPanel contentPane = (JPanel) getContentPane();
			// Zero columns lets GridLayout work out the columns from the component count, so the
			// ten buttons fill a single column of ten rows.
			contentPane.setLayout(new GridLayout(10, 0));
			JButton comment1Button = new JButton("Comment 1 color");
			comment1Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The dialog is non-modal, so the styles dialog stays usable while it is open.
					// OK runs the comment1 listener, which reads chooser.getColor(). Cancel runs
					// ignore. Each click builds a new dialog.
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, comment1, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(comment1Button);
			JButton comment2Button = new JButton("Comment 2 color");
			comment2Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, comment2, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(comment2Button);
			JButton keyword1Button = new JButton("Keyword 1 color");
			keyword1Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, keyword1, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(keyword1Button);
			JButton keyword2Button = new JButton("Keyword 2 color");
			keyword2Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, keyword2, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(keyword2Button);
			JButton keyword3Button = new JButton("Keyword 3 color");
			keyword3Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, keyword3, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(keyword3Button);
			JButton literal1Button = new JButton("Literal 1 color");
			literal1Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, literal1, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(literal1Button);
			JButton literal2Button = new JButton("Literal 2 color");
			literal2Button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, literal2, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(literal2Button);
			JButton labelButton = new JButton("Label color");
			labelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, label, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(labelButton);
			JButton operatorButton = new JButton("Operator color");
			operatorButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, operator, ignore)
							.setVisible(true);
				}

			});
			contentPane.add(operatorButton);
			JButton invalidButton = new JButton("Invalid color");
			invalidButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JColorChooser.createDialog(StylesDialog.this,
							"Select color", false, chooser, invalid, ignore)
							.setVisible(true);
				}
			});
			contentPane.add(invalidButton);

			pack();
		}

		/**
		 * Every change method takes the same three steps: replace the style entry, record the
		 * color in the options, then repaint the owner. The repaint comes last so it draws with
		 * the new style.
		 */
		protected void changeInvalidColor(final Color color) {
			styles[Token.INVALID] = new SyntaxStyle(color, false, true);
			optionsDialog.options.setInvalidColor(color);
			owner.repaint();
		}

		protected void changeOperatorColor(final Color color) {
			// The two boolean flags are fixed for each token type and only the color varies.
			// Operator is the only type with both flags true.
			styles[Token.OPERATOR] = new SyntaxStyle(color, true, true);
			optionsDialog.options.setOperatorColor(color);
			owner.repaint();
		}

		protected void changeLabelColor(final Color color) {
			styles[Token.LABEL] = new SyntaxStyle(color, false, true);
			optionsDialog.options.setLabelColor(color);
			owner.repaint();
		}

		protected void changeLiteral2Color(final Color color) {
			styles[Token.LITERAL2] = new SyntaxStyle(color, false, true);
			optionsDialog.options.setLiteral2Color(color);
			owner.repaint();
		}

		protected void changeLiteral1Color(final Color color) {
			// Literal 1 uses the same false/false flags as both comment types, unlike the other
			// literal, keyword, label and invalid types.
			styles[Token.LITERAL1] = new SyntaxStyle(color, false, false);
			optionsDialog.options.setLiteral1Color(color);
			owner.repaint();
		}

		protected void changeKeyword3Color(final Color color) {
			styles[Token.KEYWORD3] = new SyntaxStyle(color, false, true);
			optionsDialog.options.setKeyword3Color(color);
			owner.repaint();
		}

		protected void changeKeyword2Color(final Color color) {
			styles[Token.KEYWORD2] = new SyntaxStyle(color, false, true);
			optionsDialog.options.setKeyword2Color(color);
			owner.repaint();
		}

		protected void changeKeyword1Color(final Color color) {
			styles[Token.KEYWORD1] = new SyntaxStyle(color, false, true);
			optionsDialog.options.setKeyword1Color(color);
			owner.repaint();
		}

		protected void changeComment2Color(final Color color) {
			styles[Token.COMMENT2] = new SyntaxStyle(color, false, false);
			optionsDialog.options.setComment2Color(color);
			owner.repaint();
		}

		protected void changeComment1Color(final Color color) {
			styles[Token.COMMENT1] = new SyntaxStyle(color, false, false);
			optionsDialog.options.setComment1Color(color);
			owner.repaint();
		}

	}

	/**
	 * Builds five buttons in one column, each bound to one change method. The styles array is only
	 * held for the syntax-colors button.
	 */
	public EditorOptionsDialog(final JFrame owner, EditorOptions options,
			final SyntaxStyle[] styles) {
		super(owner, "Options");
		this.options = options;
		// Closing the window disposes it rather than hiding it, so each time it is shown it must
		// be a new instance.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new GridLayout(5, 0));
		JButton bgButton = new JButton("Background color");
		bgButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				changeBackgroundColor();
			}

		});
		contentPane.add(bgButton);
		JButton tabButton = new JButton("Tab size");
		tabButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				changeTabSize();
			}

		});
		contentPane.add(tabButton);
		JButton fontButton = new JButton("Font size");
		fontButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				changeFontSize();
			}

		});
		contentPane.add(fontButton);
		JButton fontTypeButton = new JButton("Font type");
		fontTypeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				changeFont();
			}

		});
		contentPane.add(fontTypeButton);
		JButton stylesButton = new JButton("Syntax colors");
		stylesButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				StylesDialog d;
				// A fresh StylesDialog is built on every click, each with its own chooser and
				// listeners, while all of them share the same styles array and options.
				d = new StylesDialog(EditorOptionsDialog.this, owner, styles);
				GuiUtils.showDialog(d);
			}

		});
		contentPane.add(stylesButton);

		pack();
	}

	/**
	 * FontChooser returning null is treated as cancel. The chosen face is re-derived at the
	 * current size, so only the face changes: picking a 12pt face while the options hold 16pt
	 * stores that face at 16pt.
	 */
	protected void changeFont() {
		Font f = FontChooser.selectFont(this);
		if (f != null) {
			options.setFont(f.deriveFont(options.getFont().getSize2D()));
		}
	}

	/**
	 * A null string means the prompt was cancelled. Integer.decode also accepts hex and octal
	 * forms, so "0x10" gives 16 and "010" gives 8. Empty, non-numeric or out-of-range text throws
	 * NumberFormatException and shows "Not a number!".
	 */
	protected void changeFontSize() {
		String str = JOptionPane
				.showInputDialog(this, "Specify default font size");
		if (str != null) {
			try {
				Integer i = Integer.decode(str);
				// Zero and negative values are rejected before the options are touched, so the
				// stored font size is always positive.
				if (i <= 0) {
					GuiUtils.showInfoDialog(this, "Not a positive number!",
							"Error");
					return;
				}
				// The float overload of deriveFont sets the size, whereas deriveFont(int) would
				// set the style. floatValue() therefore picks the size-setting call, turning 14
				// into a 14pt font.
				options.setFont(options.getFont().deriveFont(i.floatValue()));
			} catch (NumberFormatException e) {
				GuiUtils.showInfoDialog(this, "Not a number!", "Error");
			}
		}

	}

	/**
	 * Same prompt and validation as changeFontSize: null aborts, values that don't decode show
	 * "Not a number!", and zero or negative values show "Not a positive number!". Only a positive
	 * integer reaches setTabSize.
	 */
	protected void changeTabSize() {
		String str = JOptionPane.showInputDialog(this,
				"Specify default tab size");
		if (str != null) {
			try {
				Integer i = Integer.decode(str);
				if (i <= 0) {
					GuiUtils.showInfoDialog(this, "Not a positive number!",
							"Error");
					return;
				}
				options.setTabSize(i);
			} catch (NumberFormatException e) {
				GuiUtils.showInfoDialog(this, "Not a number!", "Error");
			}
		}
	}

	/**
	 * The chooser opens on the current background, and a null result from Cancel or closing the
	 * dialog leaves the background unchanged.
	 */
	protected void changeBackgroundColor() {
		Color c = JColorChooser.showDialog(this, "Change color",
				options.getBackground());
		if (c != null) {
			options.setBackground(c);
		}
	}

}
