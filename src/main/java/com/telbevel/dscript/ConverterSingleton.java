package com.telbevel.dscript;

import com.telbevel.dscript.main.MainFrame;
import com.telbevel.swing.BaseConverterDialog;
import com.telbevel.utils.GuiUtils;

import javax.swing.JFrame;

/**
 * A singleton object of BaseConverterDialog used by the DScript application.
 * 
 */
public final class ConverterSingleton extends BaseConverterDialog {
	private static ConverterSingleton instance = null;

	private ConverterSingleton(final JFrame parent) {
		super(parent);
		GuiUtils.setDisposeOnEscape(this);
	}

	/**
	 * Used to get access to the singleton instance of the ConverterSingleton
	 * class.
	 * 
	 * @return The singleton instance for the current context.
	 */
	public static ConverterSingleton getInstance() {
		// Lazily created on first use, with MainFrame as the parent; there is no synchronization,
		// so call this from the event thread.
		if (instance == null)
			instance = new ConverterSingleton(MainFrame.getInstance());
		return instance;
	}
}
