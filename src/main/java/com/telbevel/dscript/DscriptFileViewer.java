package com.telbevel.dscript;

import com.telbevel.dscript.main.MainFrame;
import com.telbevel.swing.FileViewer;
import com.telbevel.utils.GuiUtils;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.lang.ref.SoftReference;

/**
 * The singleton FileViewer used for viewing example dscript files.
 * 
 */
public final class DscriptFileViewer extends FileViewer {
	/**
	 * The soft reference lets the viewer be reclaimed under memory pressure, and a new one is
	 * built on the next request.
	 */
	private static SoftReference ref = null;
	private static final String NAME = "DscriptFileViewer";

	/**
	 * Overridden processWindowEvent method to add functionality to the
	 * DscriptFileViewer lifecycle.
	 */
	protected void processWindowEvent(final WindowEvent e) {
		super.processWindowEvent(e);

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// The location is stored on both closing and closed, so it is kept however the window
			// goes away.
			LocationMap.getInstance().put(NAME, this.getLocation());
			this.dispose();
		} else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
			LocationMap.getInstance().put(NAME, this.getLocation());
		}
	}

	public Point getPreferredLocation() {
		return LocationMap.getInstance().get(NAME);
	}

	/**
	 * Returns an instance of the DscriptFileViewer class.
	 * 
	 * @return An instance of the DscriptFileViewer.
	 */
	public static DscriptFileViewer getInstance() {
		DscriptFileViewer instance;
		if (ref == null) {
			instance = new DscriptFileViewer();
			ref = new SoftReference(instance);
			// Only the first creation seeds a centered location; later recreations keep the last
			// location saved in LocationMap.
			LocationMap.getInstance().put(
					NAME,
					GuiUtils.calculateCenteredLocation(MainFrame.getInstance(),
							instance));
		} else if (ref.get() == null) {
			ref.clear();
			instance = new DscriptFileViewer();
			ref = new SoftReference(instance);
		} else
			instance = (DscriptFileViewer) ref.get();
		return instance;
	}
}
