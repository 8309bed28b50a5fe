package com.telbevel.dscript.main;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JToolBar;

/**
 * The program as RestartTest runs it. With files as arguments it opens them, keeps them as the
 * session, sets a batch path, a keyword colour and a font size for new tabs and exits with a tab
 * unsaved, answering no and then yes; without it prints the window, the tabs, the batch path,
 * the colour and font size and the Open recent list of the new start, then clears the session and
 * exits.
 */
public final class RestartRun {

	private RestartRun() {
	}

	public static void main(final String[] args) throws Exception {
		final MainFrame frame = Gui.frame();
		// Without arguments, the run reports the state found at start and clears the session
		// before exiting.
		if (args.length == 0) {
			StringBuffer out = new StringBuffer();
			out.append(frame.isShowing() ? "window with " : "no window, ").append(frame.getJMenuBar().getMenuCount())
					.append(" menus and a toolbar of ").append(((JToolBar) Gui.find(frame, JToolBar.class, null)).getComponentCount())
					.append(": ");
			for (int i = 0; i < frame.tabbedPane.getTabCount(); i++) {
				out.append(i == 0 ? "" : " ").append(frame.tabbedPane.getTitleAt(i));
			}
			out.append(" | ").append(frame.getBatchPath()).append(" | ")
					.append(Integer.toHexString(DscriptConstants.STYLES[6].getColor().getRGB())).append(' ')
					.append(frame.getDefaultEditorOptions().getFont().getSize()).append(" |");
			// Item 6 of the first menu is taken as the Open recent list. The cast fails if the
			// menu's order changes.
			FileHistoryMenu recent = (FileHistoryMenu) frame.getJMenuBar().getMenu(0).getItem(6);
			for (int i = 0; i < recent.getItemCount(); i++) {
				out.append(' ').append(((FileHistoryMenu.FileItem) recent.getItem(i)).file);
			}
			System.out.println(out);
			// Clearing the session first makes the next start open a single Untitled tab.
			frame.clearSessionState();
			Gui.run(new Runnable() {
				public void run() {
					frame.safeExit();
				}
			});
		}
		Gui.run(new Runnable() {
			public void run() {
				for (int i = 0; i < args.length; i++) {
					if (i > 0) {
						frame.openNewFileTab();
					}
					frame.loadFileInCurrentTab(new File(args[i]));
					((FileHistoryMenu) frame.getJMenuBar().getMenu(0).getItem(6)).addFile(new File(args[i]));
				}
				// The session is saved before the edit below, which only serves to leave a tab
				// unsaved.
				frame.saveSessionState();
				frame.setBatchPath("/bin/true");
				frame.getDefaultEditorOptions().setKeyword1Color(Color.magenta);
				frame.getDefaultEditorOptions().setFont(new Font("Serif", Font.PLAIN, 15));
				// The unsaved tab makes the exit ask before closing.
				frame.getScriptArea().insert("edited", 0);
			}
		});
		Runnable exit = new Runnable() {
			public void run() {
				frame.safeExit();
			}
		};
		Gui.start(exit);
		// No keeps the program running, so the line below is printed. Yes then lets it exit.
		Gui.answer("No");
		System.out.println("asked once");
		Gui.start(exit);
		Gui.answer("Yes");
	}
}
