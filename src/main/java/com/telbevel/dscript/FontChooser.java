package com.telbevel.dscript;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal chooser of a font family from those this machine has.
 */
public final class FontChooser {

	// Class is not supposed to be instantiated
	private FontChooser() {
	}

	/**
	 * @return a plain font of the chosen family, or null when the dialog is cancelled or closed
	 */
	public static Font selectFont(Component parent) {
		// The list holds family names only, so style and size are fixed below.
		JList families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames());
		families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		families.setVisibleRowCount(12);
		int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(families), "Font type",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Pressing OK with nothing selected counts as a cancel, so callers only need to handle
		// null.
		if (answer != JOptionPane.OK_OPTION || families.getSelectedValue() == null) {
			return null;
		}
		// Only the family is chosen here; the font is always plain and size 12.
		return new Font((String) families.getSelectedValue(), Font.PLAIN, 12);
	}
}
