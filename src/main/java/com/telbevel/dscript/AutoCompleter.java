package com.telbevel.dscript;

import com.telbevel.dscript.main.DscriptConstants;

import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The AutoCompleter (A)WT/SWING code component. Implemented a AutoCompleter
 * list that shows suggestions for completion of the words you're currently
 * writing.
 * 
 */
public class AutoCompleter extends JList {
	private AutoCompletionList list;

	/**
	 * Creates an AutoCompleter object.
	 * 
	 * @param list
	 *            The AutoCompletionList to populate the list with.
	 * @param prefix
	 *            The prefix to find matches for in the supplied list.
	 */
	public AutoCompleter(final AutoCompletionList list, final String prefix) {
		super();
		this.list = list;
		final DefaultListModel model = new DefaultListModel();
		this.setBackground(DscriptConstants.LIGHT_YELLOW);
		this.setModel(model);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setVisibleRowCount(10);
		this.evaluate(prefix);
	}

	/**
	 * Used to evaluate the prefix and find the matches for it in the
	 * AutoCompletionList set in the constructor. The matches are then inserted
	 * into the list that the class represents.
	 * 
	 * @param prefix
	 *            The prefix for which to find matches for in the
	 *            AutoCompletionList.
	 */
	public void evaluate(final String prefix) {
		final DefaultListModel model = (DefaultListModel) this.getModel();

		model.clear();
		// Each call replaces the whole model, so the list always shows only the matches for the
		// latest prefix.
		final Iterator it = this.list.getMatches(prefix);
		while (it.hasNext())
			model.addElement(it.next());

		// If no matches, we insert a dummy string saying so.
		if (model.size() == 0)
			model.addElement("no matches");
		// Selecting row 0 works because the model is never empty here; the placeholder row
		// guarantees at least one entry.
		this.setSelectedIndex(0);
	}

	public Dimension getPreferredSize() {
		// Width is fixed at 140 pixels, while the height follows the maximum size, so the list
		// grows vertically but not sideways.
		return new Dimension(140, this.getMaximumSize().height);
	}

}
