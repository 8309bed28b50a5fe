/*
 * A fixed-size bookmark button for one script area: setValue sets its number and label, and a left
 * click moves the caret to that bookmark.
 */
package com.telbevel.dscript.main;

import com.telbevel.dscript.JBookmark;

import java.awt.Dimension;

import javax.swing.text.Position;

public class DscriptBookmark extends JBookmark {

	private Integer value;

	private ScriptAreaFileMap area;

	public DscriptBookmark(final ScriptAreaFileMap area) {
		this.area = area;

		setPreferredSize(new Dimension(28, 15));
		setMaximumSize(new Dimension(28, 15));
	}

	public void doLeftClickAction() {
		// The number keys a document property that must hold a Position.
		area.setCaretPosition(((Position) area.getDocument().getProperty(value)).getOffset());
	}

	public void doRightClickAction() {
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = new Integer(value);
		bookmarkString = this.value.toString();
	}

}
