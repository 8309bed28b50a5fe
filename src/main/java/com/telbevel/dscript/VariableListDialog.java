/*
 * Shows an AutoCompleter in an undecorated pop-up dialog. Enter, bound in the AutoCompleter's own
 * input map, inserts its selected value, cast to String, at the map's caret position and disposes
 * the dialog. It is also registered with GuiUtils for disposal on Escape and on focus loss.
 */
package com.telbevel.dscript;

import com.telbevel.dscript.main.ScriptAreaFileMap;
import com.telbevel.utils.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class VariableListDialog extends JDialog {
	
	public VariableListDialog(JFrame owner, final ScriptAreaFileMap map, final AutoCompleter ac) {
		super(owner);
		setUndecorated(true);	
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		getContentPane().add(new JScrollPane(ac));
		
		ac.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "insertItem");
		ac.getActionMap().put("insertItem", new AbstractAction() {
			public void actionPerformed(ActionEvent arg0) {
				map.insertAtCaretPosition((String)ac.getSelectedValue());
				VariableListDialog.this.dispose();
			}
		});
		
		GuiUtils.setDisposeOnEscape(this);
		GuiUtils.setDisposeOnFocusLost(this);
		
		pack();
	}
}
