/*
 * Holds open script panels as tabs, up to a limit set at construction, and handles closing them.
 * Each added panel's document listener paints the selected tab's title red on any edit. A right
 * click on the selected tab opens a popup, built on first use, whose items run the shared Close
 * and Close All actions. Both close paths ask for confirmation when a panel reports unsaved
 * changes. The last remaining tab is never removed; closing it resets it to an empty Untitled
 * state instead.
 */
package com.telbevel.dscript.main;

import com.telbevel.utils.GuiUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class ScriptTabbedPane extends JTabbedPane {

	protected RightClickMenu menu = null;
	protected final AbstractAction closeAction;
	protected final AbstractAction closeAllAction;
	private final int MAX_TABS;

	public ScriptTabbedPane(int maximumTabs) {
		MAX_TABS = maximumTabs;

		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				// Only a right click that lands inside the selected tab's bounds opens the menu;
				// clicks on other tabs or on the content area are ignored, and the menu is created
				// once and then reused.
				if (SwingUtilities.isRightMouseButton(e)
						&& getTabCount() > 0) {
					Point p = e.getPoint();
					Rectangle r = getBoundsAt(getSelectedIndex());
					if (r.contains(p)) {
						if (menu == null)
							menu = new RightClickMenu(ScriptTabbedPane.this);
						menu.show(ScriptTabbedPane.this, p.x, p.y);
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

		});

		closeAction = new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				doClose();
			}
		};
		closeAllAction = new AbstractAction("Close All") {
			public void actionPerformed(ActionEvent e) {
				doCloseAll();
			}
		};

	}

	public void addPanel(String title, ScriptPanel panel) {
		// At the cap the panel is not added, and an info dialog is shown instead.
		if (getTabCount() < MAX_TABS) {
			super.addTab(title, panel);
			panel.getArea().getDocument().addDocumentListener(
					new DocumentListener() {

						public void changedUpdate(DocumentEvent e) {

						}

						public void insertUpdate(DocumentEvent e) {
							// Colors whichever tab is selected when the edit happens; the
							// comparison skips the call once the title is already red.
							if (getForegroundAt(getSelectedIndex()) != Color.red)
								setForegroundAt(getSelectedIndex(), Color.red);
						}

						public void removeUpdate(DocumentEvent e) {
							if (getForegroundAt(getSelectedIndex()) != Color.red)
								setForegroundAt(getSelectedIndex(), Color.red);
						}

					});
			setSelectedIndex(getTabCount() - 1);
		} else {
			GuiUtils.showInfoDialog(this, "You cannot open any more files!",
					"Dscript");
		}
	}

	public int getMAX_TABS() {
		return MAX_TABS;
	}

	public void gotoNextTab() {
		int size = getTabCount();
		int curr = getSelectedIndex();
		// Wraps around: with 3 tabs, index 2 moves to 0.
		setSelectedIndex(curr >= size - 1 ? 0 : curr + 1);
	}
	
	protected void doCloseAll() {
		int size = getTabCount();
		boolean edited = false;
		// One dirty panel is enough to require a single confirmation for the whole set.
		for (int i = 0; i < size; ++i) {
			if (((ScriptPanel) getComponentAt(i)).getArea().isDirty()) {
				edited = true;
				break;
			}
		}
		if (!edited
				|| GuiUtils.yesNoDialog(this,
						"Some of the files are not saved. Close all anyway?",
						"Close All") == JOptionPane.YES_OPTION) {
			closeAllButFirst(size);
		}
	}
	
	private void closeAllButFirst(int size) {
		// Removes from the highest index down so the indexes still to be removed don't shift; tab
		// 0 is kept and reset rather than removed.
		for (int i = size - 1; i > 0; --i) {
			remove(i);
		}
		ScriptPanel tmp = (ScriptPanel) getComponentAt(0);
		tmp.setStatusText("");
		tmp.clearBookMarks();
		ScriptAreaFileMap sa = tmp.getArea();
		// The undo history is discarded after the clear so the clear itself can't be undone, and
		// the title is set black last because clearing fires document events that turn it red.
		sa.setText("");
		sa.getUndo().discardAllEdits();
		sa.setDirty(false);
		sa.setAssociatedFile(null);
		setTitleAt(0, "Untitled");
		setForegroundAt(0, Color.BLACK);
		// Fired explicitly because the selected index may be unchanged, and listeners would
		// otherwise not see the reset.
		fireStateChanged();
	}

	protected void doClose() {
		if (getTabCount() > 1) {
			int index = getSelectedIndex();
			ScriptPanel tmp = (ScriptPanel) getSelectedComponent();
			if (!tmp.getArea().isDirty()
					|| GuiUtils.yesNoDialog(this,
							"You haven't saved the file. Close anyway?", "Close") == JOptionPane.YES_OPTION) {
				tmp.removeAll();
				removeTabAt(index);
				// After removal the last tab is selected. Closing index 1 of 3 leaves the
				// selection at index 1, so no change event would fire, and the explicit
				// fireStateChanged covers that case.
				setSelectedIndex(getTabCount() - 1);
				if (getSelectedIndex() == index) {
					fireStateChanged();
				}
			}
		} else {
			if (!((ScriptPanel) getSelectedComponent()).getArea().isDirty()
					|| GuiUtils.yesNoDialog(this,
							"You haven't saved the file. Close anyway?", "Close") == JOptionPane.YES_OPTION) {
				// With a single tab, passing 0 skips the removal loop and only resets that tab.
				closeAllButFirst(0);
			}
		}
	}


	private static final class RightClickMenu extends JPopupMenu {

		private final JMenuItem close;
		private final JMenuItem closeAll;
		
		final ScriptTabbedPane tabbedPane;

		public RightClickMenu(final ScriptTabbedPane pane) {
			tabbedPane = pane;
			close = new JMenuItem(pane.closeAction);
			close.setMnemonic('c');
			closeAll = new JMenuItem(pane.closeAllAction);
			closeAll.setMnemonic('a');
			
			add(close);
			add(closeAll);
		}
		
	}
}
