/*
 * Builds a non-modal About box that stacks three panels vertically: the caller's logo, the
 * caller's text and an Ok button. Both Ok and the window's close action dispose the dialog.
 */
package com.telbevel.swing;

import com.telbevel.utils.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

	public AboutDialog(JFrame owner, ImageIcon logo, String text) {
		super(owner, "About", false);

		// BoxLayout on the Y axis stacks the panels top to bottom in the order they are added near
		// the end of the constructor.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		GuiUtils.setDisposeOnEscape(this);

		JLabel pictureLabel = new JLabel();
		pictureLabel.setIcon(logo);

		JLabel aboutLabel = new JLabel(text);
		JButton okButton = new JButton("Ok");
		// Making Ok the root pane's default button lets Enter close the dialog without a click.
		getRootPane().setDefaultButton(okButton);
		okButton.setMnemonic('o');

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel logPanel = new JPanel();
		JPanel top = new JPanel();
		JPanel bottom = new JPanel();

		logPanel.add(pictureLabel);
		top.add(aboutLabel);
		bottom.add(okButton);

		getContentPane().add(logPanel);
		getContentPane().add(top);
		getContentPane().add(bottom);

		setResizable(false);
		// pack runs after all three panels are added, so the fixed, non-resizable size fits both
		// the logo and the text.
		pack();
	}
}
