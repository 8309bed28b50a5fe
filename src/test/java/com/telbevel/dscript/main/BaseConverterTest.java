/*
 * Drives the base converter dialog on the Swing thread: a number with a stray letter is typed into
 * its field, the base is switched through each combo entry while the field's text is recorded, and
 * then binary input is checked to keep only binary digits.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.telbevel.dscript.ConverterSingleton;

import org.junit.Test;

public class BaseConverterTest {

	@Test
	public void theNumberIsRewrittenInEachBaseAndOnlyItsDigitsAreTaken() throws Exception {
		final MainFrame frame = Gui.frame();
		Gui.run(new Runnable() {
			public void run() {
				frame.showBaseConvertDialog();
			}
		});
		final ConverterSingleton dialog = ConverterSingleton.getInstance();
		final JTextField field = (JTextField) Gui.find(dialog, JTextField.class, null);
		final JComboBox box = (JComboBox) Gui.find(dialog, JComboBox.class, null);
		final StringBuffer seen = new StringBuffer();
		Gui.run(new Runnable() {
			public void run() {
				// The x is dropped, leaving 255 in decimal, which becomes ff, 377 and 11111111 in
				// the following bases.
				field.replaceSelection("2x5a5");
				seen.append(field.getText());
				String[] bases = { "Hex", "Octal", "Binary", "Decimal" };
				for (int i = 0; i < bases.length; i++) {
					box.setSelectedItem(bases[i]);
					seen.append(' ').append(field.getText());
				}
				box.setSelectedItem("Binary");
				// Only the 1 of "21" is a binary digit, so the field becomes nine ones.
				field.replaceSelection("21");
				seen.append(' ').append(field.getText());
				// Switches back to decimal before the shared dialog is disposed.
				box.setSelectedItem("Decimal");
				dialog.dispose();
			}
		});
		assertEquals("255 ff 377 11111111 255 111111111", seen.toString());
	}
}
