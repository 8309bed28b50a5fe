/*
 * Shows a right-aligned text field above a combo box listing four number bases. The field edits a
 * NumberDocument held by the dialog, and picking a base passes that base's radix to the document
 * through setType. Selection events are the only place the radix is set.
 */
package com.telbevel.swing;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class BaseConverterDialog extends JDialog {
	
	/**
	 * Kept as a field so the combo listener reaches the same document the text field edits.
	 */
	private final NumberDocument doc = new NumberDocument();
	private final JComboBox box = new JComboBox();
	
	public BaseConverterDialog(JFrame owner) {
		super(owner, "BaseConverter");
		
		JTextField textField = new JTextField();
		textField.setDocument(doc);

		textField.setHorizontalAlignment(JTextField.RIGHT);
		textField.setColumns(20);
		
		box.addItem("Decimal");
		box.addItem("Hex");
		box.addItem("Octal");
		box.addItem("Binary");
		// The listener is registered after this call, so starting on Decimal does not call setType
		// during construction.
		box.setSelectedIndex(0);
		
		box.setEditable(false);
		
		// Maps the chosen label to a radix, for example Hex to 16 and Binary to 2; a label
		// matching none of the four leaves the radix untouched.
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (box.getSelectedItem().equals("Decimal")) {
						doc.setType(10);
					}
					else if (box.getSelectedItem().equals("Hex")) {
						doc.setType(16);
					}
					else if (box.getSelectedItem().equals("Octal")) {
						doc.setType(8);
					}
					else if (box.getSelectedItem().equals("Binary")) {
						doc.setType(2);
					}
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Two rows with columns left to the layout give one component per row: the field on top
		// and the box below.
		getContentPane().setLayout(new GridLayout(2, 0));
		getContentPane().add(textField);
		getContentPane().add(box);
		pack();
	}
}
