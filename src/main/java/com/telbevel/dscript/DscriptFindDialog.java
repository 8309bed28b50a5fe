package com.telbevel.dscript;

import com.telbevel.dscript.main.MainFrame;
import com.telbevel.swing.EditorInterface;
import com.telbevel.swing.FindDialog;
import com.telbevel.utils.GuiUtils;

/**
 * The singleton FindDialog instance used by the DScript application.
 * 
 */
public final class DscriptFindDialog extends FindDialog {
	/**
	 * Built eagerly when the class loads, so MainFrame.getInstance() must already return the frame
	 * before this class is first touched.
	 */
	private static DscriptFindDialog instance = new DscriptFindDialog(
			MainFrame.getInstance(), MainFrame.getInstance());

	private DscriptFindDialog(final MainFrame parent,
			final EditorInterface area) {
		super(parent, area);
		GuiUtils.setDisposeOnEscape(this);
		// Centering uses the size that exists after the super constructor has run.
		this.setLocation(GuiUtils.calculateCenteredLocation(MainFrame
				.getInstance(), this));
	}

	/**
	 * Returns the singleton instance of the DscriptFindDialog class.
	 * 
	 * @return The DscriptFindDialog instance for the current context.
	 */
	public static DscriptFindDialog getInstance() {
		return instance;
	}

}
