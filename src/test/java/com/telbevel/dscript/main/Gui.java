package com.telbevel.dscript.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Starts the program as DscriptMain does and drives it from the tests: actions run on the event
 * thread, and the dialogs they open are answered like a user would.
 */
final class Gui {

	private Gui() {
	}

	/** The main frame, built with the class path taken as the one folder of the program. */
	static MainFrame frame() throws Exception {
		// System.setProperty throws on a null value, so the tests need dscript.classes set.
		System.setProperty("java.class.path", System.getProperty("dscript.classes"));
		// The program starts only once. Later calls return the same frame, so state carries from
		// test to test.
		if (!MainFrame.getInstance().isVisible()) {
			DscriptMain.main(new String[] { "metal" });
			// Waits until the events queued while starting up have run.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
		return MainFrame.getInstance();
	}

	/** Opens a new tab, which becomes the current one, and returns its text area. */
	static ScriptAreaFileMap newTab() throws Exception {
		final MainFrame frame = frame();
		run(new Runnable() {
			public void run() {
				frame.openNewFileTab();
			}
		});
		return frame.getScriptArea();
	}

	/** Opens a new tab holding text with the given selection. */
	static ScriptAreaFileMap newTab(final String text, final int start, final int end) throws Exception {
		final ScriptAreaFileMap area = newTab();
		run(new Runnable() {
			public void run() {
				area.setText(text);
				area.select(start, end);
			}
		});
		return area;
	}

	static File dataFile(String name) {
		return new File(System.getProperty("dscript.classes"), name);
	}

	/** Runs r on the event thread and waits for it. */
	static void run(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Starts r on the event thread without waiting, for actions that open a modal dialog. */
	static void start(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/** Dispatches a key event to c on the event thread and waits for it. */
	static void key(final Component c, final int id, final int modifiers, final int code, final char ch)
			throws Exception {
		run(new Runnable() {
			public void run() {
				// The event goes straight to c, whatever holds the keyboard focus.
				c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
			}
		});
	}

	/** The menu item at the end of the path of menu texts, e.g. "Edit", "Lines", "Join", "Join". */
	static JMenuItem menu(MainFrame frame, String[] path) {
		JMenuBar bar = frame.getJMenuBar();
		JMenu menu = null;
		// Stops at the first top-level menu with the text. An unmatched first text leaves item
		// null.
		for (int i = 0; i < bar.getMenuCount() && menu == null; i++) {
			if (bar.getMenu(i).getText().equals(path[0])) {
				menu = bar.getMenu(i);
			}
		}
		JMenuItem item = menu;
		for (int p = 1; p < path.length; p++) {
			JMenu parent = (JMenu) item;
			item = null;
			for (int i = 0; i < parent.getItemCount() && item == null; i++) {
				// JMenu.getItem returns null for separators, so they are skipped here.
				if (parent.getItem(i) != null && parent.getItem(i).getText().equals(path[p])) {
					item = parent.getItem(i);
				}
			}
		}
		return item;
	}

	/** Clicks the menu item on the event thread and waits for it, for items that open no modal dialog. */
	static void click(MainFrame frame, String[] path) throws Exception {
		final JMenuItem item = menu(frame, path);
		run(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
	}

	/** Clicks the menu item without waiting, for items that open a modal dialog. */
	static void clickLater(MainFrame frame, String[] path) {
		final JMenuItem item = menu(frame, path);
		start(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
	}

	/** Clicks the menu item, types the answer into the input dialog it opens and presses OK. */
	static void click(MainFrame frame, String[] path, String answer) throws Exception {
		clickLater(frame, path);
		JDialog dialog = dialog();
		type(dialog, answer);
		press(dialog, "OK");
	}

	/** Waits for a showing dialog and returns the newest. */
	static JDialog dialog() throws Exception {
		// 200 tries 50 ms apart give a dialog about 10 seconds to show.
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			// Scanning from the end returns the last showing dialog in the array.
			for (int j = windows.length - 1; j >= 0; j--) {
				if (windows[j] instanceof JDialog && windows[j].isShowing()) {
					return (JDialog) windows[j];
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog showed");
	}

	/** The message of the showing option pane. */
	static String message(JDialog dialog) {
		JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, null);
		// getMessage returns an Object, hence String.valueOf.
		return String.valueOf(pane.getMessage());
	}

	/** Types text into the first text field of the dialog. */
	static void type(final JDialog dialog, final String text) throws Exception {
		run(new Runnable() {
			public void run() {
				((JTextField) find(dialog, JTextField.class, null)).setText(text);
			}
		});
	}

	/** Presses the button with the given text and waits until its work on the event thread is done. */
	static void press(final Container window, final String text) throws Exception {
		final AbstractButton button = (AbstractButton) find(window, AbstractButton.class, text);
		settle(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/** Closes the window by its close button, as a user does, and waits like press. */
	static void close(final Window window) throws Exception {
		settle(new Runnable() {
			public void run() {
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	/** Starts r on the event thread, then waits until the work it set off there is done. */
	private static void settle(Runnable r) throws Exception {
		// The click is only queued, so a modal dialog it opens does not block the test.
		start(r);
		// The pause lets the click run and queue what follows from it.
		Thread.sleep(100);
		// A modal dialog keeps dispatching events, so this empty task still runs and returns once
		// the queue has caught up.
		run(new Runnable() {
			public void run() {
			}
		});
	}

	/** Waits for a dialog, reads its message and presses a button in it. */
	static String answer(String button) throws Exception {
		JDialog dialog = dialog();
		String message = message(dialog);
		press(dialog, button);
		return message;
	}

	/** All components of the type inside c, in the order they were added. */
	static List all(Container c, Class type) {
		// Depth first: each child comes before the components inside it.
		List found = new ArrayList();
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Container) {
				found.addAll(all((Container) children[i], type));
			}
		}
		return found;
	}

	/** The first component of the type inside c, a button with the given text unless it is null. */
	static Component find(Container c, Class type, String text) {
		List found = all(c, type);
		for (int i = 0; i < found.size(); i++) {
			// With a text given, every match is cast to AbstractButton, so text is only for button
			// types.
			if (text == null || text.equals(((AbstractButton) found.get(i)).getText())) {
				return (Component) found.get(i);
			}
		}
		return null;
	}
}
