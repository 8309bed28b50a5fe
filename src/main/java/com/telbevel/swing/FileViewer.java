/*
 * Provides a frame for viewing chosen text files in four ways: the full body, the first or last N
 * lines with N taken from a spinner, and a grep that lists matching lines with their line numbers.
 * Choose Files fills fileArray, which every action reads and checks for null first. Each action
 * clears the text area, builds one buffer over the selected files in order, and then shows it with
 * the caret at the top. Read errors come back as marker strings in place of a file's text, so one
 * unreadable file does not stop the others.
 */
package com.telbevel.swing;

import com.telbevel.utils.FileOperations;
import com.telbevel.utils.GuiUtils;
import com.telbevel.utils.SearchOperations;
import com.telbevel.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class FileViewer extends JFrame {

	/**
	 * Null when no files are chosen, when the chooser is cancelled or when the window is closed.
	 */
	protected File[] fileArray = null;
	protected JTextArea fileView = new JTextArea();
	protected JTextField grepTextField = new JTextField();
	/**
	 * Line count for Head and Tail; its model starts at 10 and limits it to 1 through 99.
	 */
	protected JSpinner spinner;
	protected JCheckBox caseSense = new JCheckBox();
	protected JCheckBox wholeWords = new JCheckBox();
	protected JCheckBox regExp = new JCheckBox();
	protected JFileChooser multiChooser = new JFileChooser();
	/**
	 * Sets only the initial capacity of the Body buffer; longer output still grows it.
	 */
	private static final int BUFFER_SZ = 8192;

	public FileViewer() {
		super("FileViewer");
		// Any failure while building the layout is printed, and the frame is still validated, so
		// it can show up partly built.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		validate();
	}

	private void init() throws Exception {

		getContentPane().setLayout(new BorderLayout());
		setSize(640, 480);
		// A close request is handled in processWindowEvent, which only clears state; nothing here
		// hides or disposes the frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JPanel topPanel = new JPanel(new GridLayout(1, 0));
		JPanel bottomPanel = new JPanel(new GridLayout(2, 0));
		JPanel bottomHigh = new JPanel();
		JPanel bottomLow = new JPanel();

		fileView.setEditable(false);
		fileView.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
		JScrollPane textScroller = new JScrollPane(fileView);

		// The filter groups these extensions under one description, and the chooser below accepts
		// several files at once.
		String[] extensions = new String[] { "ssl", "msg", "htm", "html", "h", "txt", "1st", "java", "bat", "lst",
				"asc" };
		ExampleFileFilter filter = new ExampleFileFilter(extensions, "Plain text files");

		multiChooser.setFileFilter(filter);
		multiChooser.setApproveButtonText("Select File(s)");
		multiChooser.setMultiSelectionEnabled(true);

		JButton chooseFilesButton = new JButton("Choose Files");
		chooseFilesButton.setMnemonic('f');
		JButton bodyButton = new JButton("Body");
		bodyButton.setMnemonic('b');
		JButton headButton = new JButton();
		headButton.setText("Head");
		headButton.setMnemonic('h');
		JButton tailButton = new JButton("Tail");
		tailButton.setMnemonic('t');
		JButton grepButton = new JButton("Grep");
		grepButton.setMnemonic('g');

		grepTextField.setColumns(10);

		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 99, 1);
		spinner = new JSpinner(spinnerModel);
		caseSense.setText("Case Sensitive");
		wholeWords.setText("Whole Words");
		regExp.setText("Regular Expression");
		regExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regExp_actionPerformed();
			}
		});

		chooseFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseFilesButton_actionPerformed();
			}
		});
		bodyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bodyButton_actionPerformed();
			}
		});
		headButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				headButton_actionPerformed();
			}
		});
		tailButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tailButton_actionPerformed();
			}
		});
		grepButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				grepButton_actionPerformed();
			}
		});

		topPanel.add(textScroller);
		bottomPanel.add(bottomHigh);
		bottomPanel.add(bottomLow);

		bottomHigh.add(bodyButton);
		bottomHigh.add(headButton);
		bottomHigh.add(tailButton);
		bottomHigh.add(spinner);
		bottomHigh.add(chooseFilesButton);

		bottomLow.add(grepButton);
		bottomLow.add(grepTextField);
		bottomLow.add(caseSense);
		bottomLow.add(wholeWords);
		bottomLow.add(regExp);

		getContentPane().add(topPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Acts only on WINDOW_CLOSING: it drops the chosen files and blanks the view.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			clear();
		}
	}

	public void clear() {
		fileArray = null;
		fileView.setText("");
	}

	/**
	 * Regex and whole-word search are not combined, so ticking Regular Expression unticks and
	 * disables Whole Words; unticking it enables the box again but leaves it unticked.
	 */
	protected void regExp_actionPerformed() {
		if (regExp.isSelected()) {
			wholeWords.setSelected(false);
			wholeWords.setEnabled(false);
		} else if (!wholeWords.isEnabled()) {
			wholeWords.setEnabled(true);
		}
	}

	/**
	 * Takes the regex path when the box is ticked and files are chosen, the plain-text path when
	 * files are chosen, and otherwise asks for files. Example: with two files and no match in
	 * either, each readGrep returns an empty string, toPrint stays empty and the view shows Not
	 * found followed by the search text.
	 */
	protected void grepButton_actionPerformed() {
		fileView.setText("");
		StringBuffer toPrint = new StringBuffer();
		String toGrepFor = grepTextField.getText();

		if (regExp.isSelected() && fileArray != null) {

			try {
				Pattern p = null;

				// A malformed pattern throws while compiling, before any file is read, and lands
				// in the catch below.
				if (caseSense.isSelected())
					p = Pattern.compile(toGrepFor);
				else
					p = Pattern.compile(toGrepFor, Pattern.CASE_INSENSITIVE);

				/* We have a valid regular expression, work on the files */
				for (int i = 0; i < fileArray.length; i++) {
					toPrint.append(readGrep(fileArray[i], p));
				}

				if (toPrint.length() > 0) {
					fileView.setText(toPrint.toString());
					fileView.setCaretPosition(0);
				} else {
					fileView.setText(new StringBuffer("Not found: ").append(toGrepFor).toString());
					fileView.setCaretPosition(0);
				}
			} catch (PatternSyntaxException e) {
				// The view was cleared at the start of the method, so it stays empty behind this
				// message.
				GuiUtils.showInfoDialog(this, "Not a valid regular expression!", "FileViewer");
			}
		} else if (fileArray != null && toGrepFor != null) {
			for (int i = 0; i < fileArray.length; i++) {
				toPrint
						.append(readGrep(fileArray[i], toGrepFor, caseSense.isSelected(), wholeWords
								.isSelected()));
			}
			if (toPrint.length() > 0) {
				fileView.setText(toPrint.toString());
				fileView.setCaretPosition(0);
			} else {
				fileView.setText(new StringBuffer("Not found: ").append(toGrepFor).toString());
				fileView.setCaretPosition(0);
			}
		} else {
			GuiUtils.showInfoDialog(this, "You must choose files to work on first.", "FileViewer");
		}
	}

	/**
	 * Wraps each file's last N lines in banners that name the file; N is read once before the
	 * loop, so every file uses the same count.
	 */
	protected void tailButton_actionPerformed() {
		fileView.setText("");
		StringBuffer toPrint = new StringBuffer();
		// The model was built from int values, so its value is an Integer.
		int spinnerValue = ((Integer) spinner.getValue()).intValue();
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				toPrint.append("\n");
				toPrint.append("\t*** Tail of file: ");
				toPrint.append(fileArray[i].getName());
				toPrint.append(" ***\n\n");
				toPrint.append(readTail(fileArray[i], spinnerValue));
				toPrint.append("\n\n\t*** End tail ***\n");
			}
			fileView.setText(toPrint.toString());
			fileView.setCaretPosition(0);
		} else {
			GuiUtils.showInfoDialog(this, "You must choose files to work on first.", "FileViewer");
		}
	}

	/**
	 * Works like Tail but keeps each file's first N lines.
	 */
	protected void headButton_actionPerformed() {
		fileView.setText("");
		StringBuffer toPrint = new StringBuffer();
		int spinnerValue = ((Integer) spinner.getValue()).intValue();
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				toPrint.append("\n");
				toPrint.append("\t*** Head of file: ");
				toPrint.append(fileArray[i].getName());
				toPrint.append(" ***\n\n");
				toPrint.append(readHead(fileArray[i], spinnerValue));
				toPrint.append("\n\n\t*** End head ***\n");
			}
			fileView.setText(toPrint.toString());
			fileView.setCaretPosition(0);
		} else {
			GuiUtils.showInfoDialog(this, "You must choose files to work on first.", "FileViewer");
		}
	}

	/**
	 * Puts each file's full text between banners; an error marker from readBody appears in place
	 * of that file's text.
	 */
	protected void bodyButton_actionPerformed() {
		fileView.setText("");
		StringBuffer toPrint = new StringBuffer(BUFFER_SZ);
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				toPrint.append("\n");
				toPrint.append("\t*** Body of file: ");
				toPrint.append(fileArray[i].getName());
				toPrint.append(" ***\n\n");
				toPrint.append(readBody(fileArray[i]));
				toPrint.append("\n\n\t*** End body ***\n");
			}
			fileView.setText(toPrint.toString());
			fileView.setCaretPosition(0);
		} else {
			GuiUtils.showInfoDialog(this, "You must choose files to work on first.", "FileViewer");
		}
	}

	/**
	 * Cancelling or closing the chooser sets fileArray to null, which drops any earlier selection,
	 * so the next action asks for files again.
	 */
	protected void chooseFilesButton_actionPerformed() {
		if (multiChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			fileArray = multiChooser.getSelectedFiles();
		} else
			fileArray = null;
	}

	/**
	 * FileNotFoundException has to be caught before IOException; Java rejects a catch for a
	 * subclass placed after a catch for its superclass.
	 */
	protected String readBody(File file) {
		try {
			return FileOperations.readString(file);
		} catch (FileNotFoundException e) {
			return "### ERROR: FILE NOT FOUND ###";
		} catch (IOException e) {
			return "### Error reading file ###";
		}
	}

	/**
	 * Reads at most lines lines and stops early at end of file, adding a newline after each one.
	 * Example: asking for 10 lines of a 3-line file returns those 3 lines.
	 */
	protected String readHead(File file, int lines) {
		try {
			FileReader reader = new FileReader(file);
			LineNumberReader in = new LineNumberReader(reader);
			// The capacity assumes about 10 characters per line; Math.max keeps it positive when
			// lines is 0 or negative, and in that case the loop reads nothing.
			StringBuffer toReturn = new StringBuffer(10 * Math.max(1, lines));
			String tmp = "";

			for (int i = 0; i < lines; i++) {
				tmp = in.readLine();
				if (tmp == null) {
					break;
				}
				toReturn.append(tmp);
				toReturn.append("\n");
			}
			in.close();
			return toReturn.toString();
		} catch (FileNotFoundException e) {
			return "### ERROR: FILE NOT FOUND ###";
		} catch (IOException e) {
			return "### Error reading file ###";
		}
	}

	/**
	 * If readBody returns an error marker, that marker is split and tailed as though it were the
	 * file's text.
	 */
	protected String readTail(File file, int lines) {
		// Reads the whole file and keeps only the last lines
		String body = readBody(file);
		List l = StringUtils.splitLines(body);
		int start = Math.max(0, l.size() - lines);
		StringBuffer sb = new StringBuffer(lines * 30);

		for (int i = start; i < l.size(); i++) {
			// No separator is added here, so the line breaks in the result depend on what
			// splitLines leaves in each element.
			sb.append(l.get(i));
		}
		return sb.toString();
	}

	/**
	 * Searches a file for lines containing the search text
	 * 
	 * @param fileIn
	 *            a valid file
	 * @param toGrepFor
	 *            the text to find
	 * @param caseSense
	 *            true if search case sensitive
	 * @param words
	 *            true if whole words search
	 * @return the matching lines prefixed with their line numbers.
	 */
	protected String readGrep(File fileIn, String toGrepFor, boolean caseSense, boolean words) {
		try {
			FileReader reader = new FileReader(fileIn);
			LineNumberReader in = new LineNumberReader(reader);
			StringBuffer toReturn = new StringBuffer("");
			String tmp = "";

			// The flag is tested once, outside the loop, giving one read loop per search mode;
			// both start at offset 0 and treat -1 as no match.
			if (words) {
				while ((tmp = in.readLine()) != null) {
					if (SearchOperations.searchWholeWords(tmp, toGrepFor, 0, caseSense) != -1) {
						// getLineNumber counts the lines read so far, so right after readLine it
						// gives the 1-based number of the line just read.
						toReturn.append(new StringBuffer(String.valueOf(in.getLineNumber())).append(": ")
								.append(tmp).append("\n").toString());
					}
				}
			} else {
				while ((tmp = in.readLine()) != null) {
					if (SearchOperations.searchPos(tmp, toGrepFor, 0, caseSense) != -1) {
						toReturn.append(new StringBuffer(String.valueOf(in.getLineNumber())).append(": ")
								.append(tmp).append("\n").toString());
					}
				}
			}

			in.close();
			// Banners are added only when some line matched, so a file with no hits returns an
			// empty string and the caller can detect an overall miss from empty output.
			if (toReturn.length() > 0) {
				toReturn.insert(0, new StringBuffer("\t*** Grep on file: ").append(fileIn.getName()).append(
						" ***\n\n").toString());
				toReturn.append("\n\t*** End grep ***\n");
			}
			return toReturn.toString();

		} catch (FileNotFoundException e) {
			return "### ERROR: FILE NOT FOUND ###";
		} catch (IOException e) {
			return "### Error reading file ###";
		}

	}

	/**
	 * Regex version of the grep. A line counts as a match when find locates the pattern anywhere
	 * in it, not only when the whole line matches. The output uses the same numbering and banners
	 * as the plain-text version.
	 */
	protected String readGrep(File fileIn, Pattern p) {
		try {
			FileReader reader = new FileReader(fileIn);
			LineNumberReader in = new LineNumberReader(reader);
			StringBuffer toReturn = new StringBuffer("");
			String tmp = "";

			while ((tmp = in.readLine()) != null) {
				// A new Matcher is created for each line, because each line is a separate input to
				// the pattern.
				Matcher m = p.matcher(tmp);
				if (m.find()) {
					toReturn.append(new StringBuffer(String.valueOf(in.getLineNumber())).append(": ")
							.append(tmp).append("\n").toString());
				}
			}

			// Closing happens only after every line has been read, once the loop reaches end of
			// file.
			in.close();

			if (toReturn.length() > 0) {
				toReturn.insert(0, new StringBuffer("\t*** Grep on file: ").append(fileIn.getName()).append(
						" ***\n\n").toString());
				toReturn.append("\n\t*** End grep ***\n");
			}
			return toReturn.toString();

		} catch (FileNotFoundException e) {
			return "### ERROR: FILE NOT FOUND ###";
		} catch (IOException e) {
			return "### Error reading file ###";
		}

	}

}
