package com.telbevel.dscript;

import com.telbevel.dscript.main.DscriptConstants;
import com.telbevel.utils.GuiUtils;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Simple dialog class to hold info on the various Dscript commands.
 * 
 */
public final class CommandInfoDialog extends JDialog {

	/**
	 * Creates an instance of the CommandInfoDialog class.
	 * 
	 * @param parent
	 *            The parent of this dialog.
	 * @param name
	 *            The name of the command.
	 * @param returnType
	 *            The return type (int,void etc) of the command.
	 * @param args
	 *            A string containing all the command arguments.
	 * @param description
	 *            A string containing the description of the command.
	 */
	public CommandInfoDialog(final JFrame parent, final String name,
			final String returnType, final String args, final String description) {
		super(parent);
		// With no decorations there is no title bar to close it, so closing depends on the Escape
		// and focus-lost handlers added below.
		this.setUndecorated(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.getContentPane().setLayout(new GridLayout(1, 0));
		StringBuffer buff = new StringBuffer(new StringBuffer("Name: ")
				.append(name).append("\n").toString());
		buff.append(new StringBuffer("Returns: ").append(returnType).append(
				"\n").toString());
		buff.append(new StringBuffer("Arguments:\n ").append(args).append(
				"\n\n").toString());
		buff.append(description);

		final JTextArea area = new JTextArea(buff.toString());
		area.setEditable(false);
		area.setBackground(DscriptConstants.LIGHT_YELLOW);
		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setCaretPosition(0);
		// Height is the average characters per line times 6. An empty text still reports one line,
		// so there is no division by zero.
		area.setMinimumSize(new Dimension(300, area.getDocument().getLength()
				/ area.getLineCount() * 6));

		final JScrollPane scrollPane = new JScrollPane(area);
		scrollPane.setPreferredSize(area.getMinimumSize());

		this.getContentPane().add(scrollPane);
		GuiUtils.setDisposeOnEscape(this);
		GuiUtils.setDisposeOnFocusLost(this);
		// Pack after the scroll pane has its preferred size, so the dialog is sized from the
		// computed minimum.
		this.pack();
	}

}
