/*
 * A framed status label: paintComponent draws bookmarkString centred inside a one-pixel border,
 * and a mouse listener added in the constructor sends left and right clicks to the two abstract
 * actions a subclass defines.
 */
package com.telbevel.dscript;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A small status bar component that shows bookmarkString in a frame and hands left and right
 * clicks to its subclass.
 */
public abstract class JBookmark extends JComponent {

	/**
	 * Starts empty, so the first paint has text to measure and draw.
	 */
	protected String bookmarkString = "";

	public JBookmark() {
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Clicks of any other button, such as the middle one, do nothing.
				if (SwingUtilities.isLeftMouseButton(e)) {
					doLeftClickAction();
				} else if (SwingUtilities.isRightMouseButton(e)) {
					doRightClickAction();
				}
			}
		});
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getForeground());
		// The width and height less one keep the right and bottom edges of the frame inside the
		// component.
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		// Centres the baseline: for a component 20 pixels high with ascent 12 and descent 3, y =
		// (20 + 12 - 3) / 2 = 14 in integer division.
		g.drawString(bookmarkString, (getWidth() - fm.stringWidth(bookmarkString)) / 2,
				(getHeight() + fm.getAscent() - fm.getDescent()) / 2);
	}

	public abstract void doLeftClickAction();

	public abstract void doRightClickAction();
}
