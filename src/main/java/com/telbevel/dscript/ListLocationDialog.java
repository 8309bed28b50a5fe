/*
 * Collects the paths of scripts.lst and scripts.h, checks their file names and existence, and
 * stores them on the owning MainFrame. On Ok it shows the modal InputDialog, which hands back a
 * script name, description and local-variable count through three package-private fields of this
 * dialog. With those values it appends a padded entry line to scripts.lst and inserts a numbered
 * #define before the last #endif of scripts.h. That number is one past the number in the last
 * existing #define. Both files are read whole, changed in memory and written back, the list first.
 */
package com.telbevel.dscript;

import com.telbevel.dscript.main.MainFrame;
import com.telbevel.swing.ExampleFileFilter;
import com.telbevel.utils.FileOperations;
import com.telbevel.utils.GuiUtils;
import com.telbevel.utils.SearchOperations;
import com.telbevel.utils.StringUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ListLocationDialog extends JDialog {

	private final MainFrame dialogOwner;
	private final JTextField listPathField = new JTextField();
	private final JTextField headerPathField = new JTextField();

	private final JFileChooser listChooser = new JFileChooser();
	private final JFileChooser headerChooser = new JFileChooser();

	/**
	 * Created once with this dialog and passed this instance, so it can write scriptName,
	 * scriptDescription and localVars directly.
	 */
	private final InputDialog inputDialog = new InputDialog(this);

	/**
	 * Written by InputDialog while it is open; an all-empty triple means no input was accepted.
	 */
	String scriptName = "";
	String scriptDescription = "";
	String localVars = "";

	public ListLocationDialog(MainFrame owner) {
		// The dialog is modal and titled "Update".
		super(owner, "Update", true);
		dialogOwner = owner;
		// Any exception from building the layout is only printed; the dialog is still packed and
		// returned.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	private void init() throws Exception {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JPanel contentPane = (JPanel) getContentPane();
		final JPanel topPane = new JPanel();
		final JPanel middlePane = new JPanel();
		final JPanel bottomPane = new JPanel();

		// Three rows, one for each of the top, middle and bottom panels.
		contentPane.setLayout(new GridLayout(3, 0));

		final JLabel pathToList = new JLabel("Path to scripts.lst");
		final JLabel pathToHeader = new JLabel("Path to scripts.h");

		// Gives both labels the same width so the two path fields start at the same x position.
		pathToHeader.setPreferredSize(pathToList.getPreferredSize());

		// The fields start from the paths last saved on the owner.
		listPathField.setText(dialogOwner.getListPath());
		listPathField.setColumns(30);
		headerPathField.setText(dialogOwner.getHeaderPath());
		headerPathField.setColumns(30);

		final JButton listDir = new JButton("<dir>");
		final JButton headerDir = new JButton("<dir>");

		ExampleFileFilter listFilter = new ExampleFileFilter("lst");
		// Removing the accept-all filter leaves each chooser with only its extension filter.
		listChooser.setAcceptAllFileFilterUsed(false);
		listChooser.setFileFilter(listFilter);
		ExampleFileFilter hFilter = new ExampleFileFilter("h");
		headerChooser.setAcceptAllFileFilterUsed(false);
		headerChooser.setFileFilter(hFilter);

		final JButton okButton = new JButton("Ok");
		final JButton cancelButton = new JButton("Cancel");

		// Event handlers
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});
		listDir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				listDir_actionPerformed();
			}
		});
		headerDir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				headerDir_actionPerformed();
			}
		});

		topPane.add(pathToList);
		topPane.add(listPathField);
		topPane.add(listDir);
		middlePane.add(pathToHeader);
		middlePane.add(headerPathField);
		middlePane.add(headerDir);
		bottomPane.add(okButton);
		bottomPane.add(cancelButton);

		contentPane.add(topPane);
		contentPane.add(middlePane);
		contentPane.add(bottomPane);

		// Pressing Enter anywhere in the dialog triggers Ok.
		getRootPane().setDefaultButton(okButton);

		setResizable(false);
	}

	protected void headerDir_actionPerformed() {
		int result = headerChooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			headerPathField.setText(headerChooser.getSelectedFile().getPath());
		}
	}

	protected void listDir_actionPerformed() {
		int result = listChooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			listPathField.setText(listChooser.getSelectedFile().getPath());
		}
	}

	protected void cancelButton_actionPerformed() {
		this.dispose();
	}

	protected void okButton_actionPerformed() {

		if (headerPathField.getText() == null
				|| listPathField.getText() == null) {
			GuiUtils
					.showInfoDialog(this, "No files selected", "Dscript");
			return;
		}

		final File headerFile = new File(headerPathField.getText());
		final File listFile = new File(listPathField.getText());

		// Names are checked case-insensitively before existence, so a wrongly named file that
		// exists is still rejected with the name message.
		if (!headerFile.getName().equalsIgnoreCase("scripts.h")) {
			GuiUtils
					.showInfoDialog(this, "Invalid path to scripts.h", "Dscript");
			return;
		}
		else if (!listFile.getName().equalsIgnoreCase("scripts.lst")) {
			GuiUtils.showInfoDialog(this, "Invalid path to script.lst",
					"Dscript");
			return;
		}
		if (!headerFile.exists()) {
			GuiUtils
					.showInfoDialog(this, "Invalid path to scripts.h", "Dscript");
			return;
		}
		else if (!listFile.exists()) {
			GuiUtils.showInfoDialog(this, "Invalid path to script.lst",
					"Dscript");
			return;
		}

		
		//correct files, save path
		dialogOwner.setHeaderPath(headerFile.getPath());
		dialogOwner.setListPath(listFile.getPath());

		final java.awt.Dimension dlgSize = inputDialog.getSize();
		final java.awt.Dimension frmSize = this.getSize();
		final Point loc = this.getLocation();
		// Centres the input form over this dialog; e.g. this dialog 400x120 at (100,100) and the
		// form 300x150 give (150,85).
		inputDialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
				(frmSize.height - dlgSize.height) / 2 + loc.y);
		// Blocks here because InputDialog is modal; the fields below hold its result once it
		// closes. They are cleared first, so closing the form by its window button cancels too.
		scriptName = scriptDescription = localVars = "";
		inputDialog.setVisible(true);
		if(scriptName.equals("") && scriptDescription.equals("") && 
		   localVars.equals("")) return; //user clicked cancel or closed the form
		
		
		//otherwise we have data, do stuff:
		String scriptsheader = FileOperations.readFile(headerFile);
		String scriptslist = FileOperations.readFile(listFile);
		
		// Builds the list line: the name plus ".int" after a CRLF, padded to 18 chars. For example
		// "\r\nfoo.int" is 9 chars, so 9 spaces follow. A longer name gets no padding.
		String toAppendToList = new StringBuffer("\r\n").append(scriptName).append(".int").toString();
		toAppendToList += StringUtils.makeWhiteSpace(Math.max(0, 18 - toAppendToList.length()));
		// Pads the description to 46 chars so "# local_vars=" lines up; a 10-char description gets
		// 36 spaces, one of 46 or more gets none.
		String space = StringUtils.makeWhiteSpace(Math.max(0, 46 - scriptDescription.length()));
		toAppendToList += "; " + scriptDescription + space + "# local_vars=";
		toAppendToList += localVars;
		scriptslist += toAppendToList;
		
		// Pads the define name to 32 chars so the "(n)" numbers line up; a longer name keeps one
		// space, or "(n)" would make the define a function-like macro.
		String toAppendToHeader = new StringBuffer("#define SCRIPT_").append(scriptName).toString();
		toAppendToHeader += StringUtils.makeWhiteSpace(Math.max(1, 32-toAppendToHeader.length()));
		// Finds the last "#define" and the first "(" and ")" after it; e.g. "#define SCRIPT_foo
		// (12)" yields "12", so the new script gets 13.
		int pos = SearchOperations.searchPosReverse(scriptsheader, "#define", scriptsheader.length()-1, true);
		int parenPosBegin = SearchOperations.searchPos(scriptsheader, "(", pos, true);
		int parenPosEnd = SearchOperations.searchPos(scriptsheader, ")", pos, true);
		String scriptnumber = "null";
		// If either bracket is missing, the substring throws and scriptnumber stays "null", which
		// fails to parse below and leads to the prompt.
		try { scriptnumber = scriptsheader.substring(parenPosBegin+1, parenPosEnd); }
		catch(RuntimeException e) {}
		int newnum = 0;
		try {
			Integer scrnum = new Integer(scriptnumber);
			newnum = scrnum.intValue() + 1;
		}
		catch(NumberFormatException nfe) {
			// A typed number is used as is, not incremented; Cancel gives null, which also throws
			// NumberFormatException, so the method returns with nothing written.
			String tmp = JOptionPane.showInputDialog(this, "A number to assign to the script in scripts.h was not found. Please give a number");
			try { Integer scrnum = new Integer(tmp); newnum = scrnum.intValue(); }
			catch(NumberFormatException nfe2) {
				return;
			}
		}
		toAppendToHeader += "(" + newnum + ")" + "  // " + scriptName + ".int";
		// Pads after "// name.int" so the "; description" column lines up: a 3-char name gets 9
		// spaces, names of 12 or more get none.
		String whitel = StringUtils.makeWhiteSpace(Math.max(0, 12-scriptName.length()));
		toAppendToHeader += whitel + "; " + scriptDescription + "\r\n";
		
		// Checked before any write, so a header without "#endif" leaves both files untouched.
		int endIfPos = SearchOperations.searchPosReverse(scriptsheader, "#endif", scriptsheader.length()-1, true);
		if(endIfPos<0) { 
			JOptionPane.showMessageDialog(this, "Scripts.h malformed. No #endif found.");
			return;
		}
		final StringBuffer tmpBuffer = new StringBuffer(scriptsheader);
		// The new define and its CRLF go at the start of the last "#endif", pushing that directive
		// after the new line.
		tmpBuffer.insert(endIfPos, toAppendToHeader);
		scriptsheader = tmpBuffer.toString();
		
		try {
			// scripts.lst is written before scripts.h, so an error while saving the header leaves
			// the list already updated.
			FileOperations.writeString(scriptslist, listFile);
		} catch (FileNotFoundException e1) {
			GuiUtils.showInfoDialog(this,
					"File not found error while saving scripts.lst. Make sure the file is not read-only, then try again", "Dscript");
			return;
		} catch (IOException e1) {
			GuiUtils
					.showInfoDialog(this, "There was an unexpected error saving scripts.lst. File not saved.", "Dscript");
			return;
		}
		
		try {
			FileOperations.writeString(scriptsheader, headerFile);
		} catch (FileNotFoundException e2) {
			GuiUtils
					.showInfoDialog(this, "File not found error while saving scripts.h. Make sure the file is not read-only, then try again", "Dscript");
			return;
		} catch (IOException e2) {
			GuiUtils
					.showInfoDialog(this, "There was an unexpected error saving scripts.h. File not saved.", "Dscript");
			return;
		}
	
		GuiUtils
		.showInfoDialog(this, "Scripts.h and scripts.lst updated!", "Dscript");
		// Only reached on full success; every error path returns with this dialog still open so
		// the user can correct the paths and retry.
		this.dispose();
		
	}
	
	/**
	 * Modal form for a script's name, description and local-variable count. It reports back by
	 * setting the owning ListLocationDialog's fields before hiding itself. Ok hides it only when
	 * all three fields are filled and the count parses.
	 */
	static class InputDialog extends JDialog {
		
		JTextField nameField;
		JTextField descrField;
		JTextField varsField;
		
		final ListLocationDialog listDialog;
		
		InputDialog(ListLocationDialog dialog) {
			this.listDialog = dialog;
			
			nameField = new JTextField("");
			descrField = new JTextField("");
			varsField = new JTextField("");
			
			// Being modal makes setVisible(true) in okButton_actionPerformed block until this form
			// is hidden.
			setModal(true);
			
			JLabel nameL = new JLabel("Name:");
			JLabel descrL = new JLabel("Description:");
			JLabel varsL = new JLabel("Local vars:");
			
			// Labels and fields all take the description label's preferred size, so the three rows
			// align.
			Dimension d = descrL.getPreferredSize();
			nameL.setPreferredSize(d);
			varsL.setPreferredSize(d);
			nameField.setPreferredSize(d);
			descrField.setPreferredSize(d);
			varsField.setPreferredSize(d);
			
			JButton okButton = new JButton("Ok");
			JButton cancelButton = new JButton("Cancel");
			
			//Panels
			JPanel tPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel mPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel buttPanel = new JPanel();
			JPanel contentPane = (JPanel)getContentPane();
			contentPane.setLayout(new GridLayout(4, 0));
			
			//Event handlers
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { doOk(); }
			});
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { doCancel(); }
			});
			
			//Add
			tPanel.add(nameL);
			tPanel.add(nameField);
			mPanel.add(descrL);
			mPanel.add(descrField);
			bPanel.add(varsL);
			bPanel.add(varsField);
			buttPanel.add(okButton);
			buttPanel.add(cancelButton);			
			
			contentPane.add(tPanel);
			contentPane.add(mPanel);
			contentPane.add(bPanel);
			contentPane.add(buttPanel);
			
			getRootPane().setDefaultButton(okButton);
			pack();
		}
		
		/**
		 * Clears the shared fields so the caller's all-empty check treats this as a cancel.
		 */
		protected void doCancel() {
			listDialog.scriptName = "";
			listDialog.scriptDescription = "";
			listDialog.localVars = "";
			this.setVisible(false);
			this.dispose();
		}
		
		protected void doOk() {
			String tempName = nameField.getText();
			String tempDescr = descrField.getText();
			String tempVars = varsField.getText();
			
			// On a blank field the shared values are cleared and the form stays open, so the
			// caller stays blocked until Ok succeeds or the form is closed.
			if(tempName.equals("") || tempDescr.equals("") ||
			   			tempVars.equals("")) {
				listDialog.scriptName = "";
				listDialog.scriptDescription = "";
				listDialog.localVars = "";
				GuiUtils.showInfoDialog(this, "You must fill in all fields!", "Error");
				
			}
			else {
				try {
					// The decoded value is discarded; this only checks that the text parses as an
					// integer. Hex forms such as "0x10" pass, and localVars keeps the text as
					// typed.
					Integer.decode(tempVars);
				} catch(NumberFormatException e) {
					listDialog.scriptName = "";
					listDialog.scriptDescription = "";
					listDialog.localVars = "";
					GuiUtils.showInfoDialog(this, "Local vars field must contain a number!", "Error");
					return;
				}
				// The three values are stored only after validation succeeds, just before the form
				// closes and the caller resumes.
				listDialog.scriptName = tempName;
				listDialog.scriptDescription = tempDescr;
				listDialog.localVars = tempVars;
				this.setVisible(false);
				this.dispose();
			}
		}
	}
}
