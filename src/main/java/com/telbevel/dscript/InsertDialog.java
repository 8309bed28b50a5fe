/*
 * Keeps a list of text clips read from the clips file, where a NUL character ends each clip. The
 * dialog shows one clip at a time in an editable text area, and the user can page through the
 * clips, add or delete one, or insert the shown clip at the editor's caret. The text area holds
 * the live copy of the current clip, so each method that moves or saves first writes it back into
 * clipLibrary at currentClip. inititalizeInstance must run before getInstance, which throws until
 * then.
 */
package com.telbevel.dscript;

import com.telbevel.dscript.main.DscriptConstants;
import com.telbevel.swing.EditorInterface;
import com.telbevel.utils.FileOperations;
import com.telbevel.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The InsertDialog for inserting user defined clips into an editor area.
 * 
 */
public class InsertDialog extends JDialog {

	private final JButton insertButton = new JButton("Insert"),
			nextButton = new JButton("Next"), prevButton = new JButton(
					"Previous"), newButton = new JButton("New"), closeButton = new JButton(
					"Close"), deleButton = new JButton("Delete");
	private final JTextArea area = new JTextArea();
	/**
	 * The clip strings, with currentClip indexing the one shown in area; edits typed into area
	 * reach this list only when a navigation, new or save call copies them back.
	 */
	private final List clipLibrary = new LinkedList();
	private final File file;
	private int currentClip = 0;
	private final EditorInterface editor;
	private static InsertDialog instance = null;
	private static boolean initialized = false;

	private InsertDialog(final JFrame parent, final EditorInterface editor) {
		super(parent, "Insert clip");
		this.editor = editor;
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.file = DscriptConstants.PATH_MANAGER.clipsFile();
		String clips = FileOperations.readFile(this.file);
		// StringTokenizer merges consecutive delimiters, so empty clips vanish on load; for
		// example "a\0\0b\0" yields just "a" and "b".
		final StringTokenizer st = new StringTokenizer(clips, "\0");

		while (st.hasMoreTokens())
			clipLibrary.add(st.nextToken());
		// Guarantees at least one entry, so get(0) here and currentClip 0 in the other methods are
		// always valid.
		if (clipLibrary.size() == 0)
			clipLibrary.add("");
		area.setText((String) clipLibrary.get(0));
		area.setFont(DscriptConstants.ms12pt);
		area.setTabSize(4);
		insertButton.setMnemonic('i');
		insertButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				insertClip();
			}
		});
		nextButton.setMnemonic('n');
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				nextClip();
			}
		});
		prevButton.setMnemonic('p');
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				previousClip();
			}
		});
		newButton.setMnemonic('e');
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				newClip();
			}
		});
		closeButton.setMnemonic('c');
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		deleButton.setMnemonic('d');
		deleButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				deleteClip();
			}
		});
		final JPanel contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		final JPanel topPane = new JPanel();
		final JPanel middlePane = new JPanel(new GridLayout(1, 0));
		final JPanel bottomPane = new JPanel();
		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(area);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		topPane.add(prevButton);
		topPane.add(nextButton);
		topPane.add(newButton);
		topPane.add(deleButton);
		middlePane.add(scrollPane);
		bottomPane.add(insertButton);
		bottomPane.add(closeButton);
		contentPane.add(topPane, BorderLayout.NORTH);
		contentPane.add(middlePane, BorderLayout.CENTER);
		contentPane.add(bottomPane, BorderLayout.SOUTH);
		GuiUtils.setDisposeOnEscape(this);
		this.pack();
	}

	/**
	 * Removes the current clip and shows the first one; with a single clip left it is swapped for
	 * an empty one so the list never becomes empty, which saveClips and the navigation methods
	 * depend on.
	 */
	protected void deleteClip() {
		if (clipLibrary.size() > 1) {
			clipLibrary.remove(this.currentClip);
			this.currentClip = 0;
			area.setText((String) clipLibrary.get(currentClip));
		} else {
			currentClip = 0;
			clipLibrary.remove(0);
			clipLibrary.add("");
			area.setText("");
		}
	}

	public void saveClips() {
		if (this.file == null)
			return;
		// Stores the area's text in the current slot so the latest edits are written out.
		if (clipLibrary.size() != 0) {
			clipLibrary.remove(currentClip);
			clipLibrary.add(currentClip, area.getText());
		}
		String toWrite = "";
		int size = clipLibrary.size();
		// Appends a NUL after every clip, matching the loader's delimiter; clips "x" and "y"
		// become "x\0y\0".
		for (int i = 0; i < size; i++) {
			toWrite = new StringBuffer(toWrite).append(
					clipLibrary.get(i)).append('\0').toString();
		}
		try {
			FileOperations.writeString(toWrite, this.file);
		} catch (IOException e) {
			// The user is told, as the clips are not saved.
			e.printStackTrace();
			GuiUtils.showInfoDialog(this, "Unable to save the clips. Clips not saved.", "Dscript");
		}
	}

	/**
	 * Saves the current edits, then appends the empty clip at the end rather than after the
	 * current one; with three clips currentClip becomes 3.
	 */
	protected void newClip() {
		if (clipLibrary.size() != 0) {
			clipLibrary.remove(currentClip);
			clipLibrary.add(currentClip, area.getText());
		}
		this.area.setText("");
		this.clipLibrary.add("");
		this.currentClip = this.clipLibrary.size() - 1;

	}

	protected void previousClip() {
		// On the first clip nothing happens and the edits stay only in the area.
		if (clipLibrary.size() == 0 || currentClip == 0)
			return;
		clipLibrary.remove(currentClip);
		clipLibrary.add(currentClip, area.getText());
		area.setText((String) clipLibrary.get(--currentClip));
	}

	protected void nextClip() {
		// On the last clip nothing happens; otherwise the edits are kept before moving on.
		if (currentClip < clipLibrary.size() - 1) {
			clipLibrary.remove(currentClip);
			clipLibrary.add(currentClip, area.getText());
			area.setText((String) clipLibrary.get(++currentClip));
		}
	}

	protected void insertClip() {
		// Inserts whatever the area shows, including edits not yet copied back into clipLibrary.
		this.editor.insertText(this.area.getText(),
				this.editor.getCaretPosition());
	}

	/**
	 * Used to get the single instance of the InsertDialog class for current
	 * context.
	 * 
	 * @return The instance of the InsertDialog class.
	 */
	public static InsertDialog getInstance() {
		if (instance == null) {
			// Clears the flag so isInitialized reports false whenever no instance exists.
			initialized = false;
			throw new IllegalStateException("Instance not initialized");
		}
		return instance;
	}

	/**
	 * Used to initialize the instance for the current context.
	 * 
	 * @param frame
	 *            The parent JFrame of the InsertDialog.
	 * @param editor
	 *            The EditorInterface implementation for the editor document.
	 */
	public static void inititalizeInstance(final JFrame frame,
			final EditorInterface editor) {
		// Every call builds a new dialog that rereads the clips file and replaces any earlier
		// instance without saving its clips.
		instance = new InsertDialog(frame, editor);
		initialized = true;
	}

	/**
	 * Checks if the InsertDialog instance is initialized for the current
	 * context.
	 * 
	 * @return A boolean value indicating whether the InsertDialog instance is
	 *         initialized for the current context.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Releases the instance in the current context. The instance must be
	 * initialized again before trying to get the instance.
	 */
	public static void releaseInstance() {
		instance = null;
		initialized = false;
	}

}
