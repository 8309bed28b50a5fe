/*
 * Shows the given text in an editable, scrollable text area inside a non-modal dialog that is
 * disposed on close and registered with GuiUtils.setDisposeOnEscape.
 */
package com.telbevel.dscript;

import com.telbevel.utils.GuiUtils;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextDialog extends JDialog {
	
	public TextDialog(JFrame owner, String title, String contents) {
		super(owner, title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		JTextArea textArea = new JTextArea(contents);
		getContentPane().add(new JScrollPane(textArea));
		
		GuiUtils.setDisposeOnEscape(this);
		pack();
	}
	
}
