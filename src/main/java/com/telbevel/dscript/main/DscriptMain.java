package com.telbevel.dscript.main;

import com.telbevel.utils.GuiUtils;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.UIManager;

public final class DscriptMain {

	// Class is not supposed to be instantiated
	private DscriptMain() {
	}

	/**
	 * Sets the look and feel, creates the main frame, fits it to the screen
	 * and shows it.
	 * 
	 */
	public static void main(final String[] args) {
		// Sets application Look and Feel to the platform dependent
		// default, or to metal if that is given as the only argument

		if (args.length == 1 && args[0].equalsIgnoreCase("metal")) {
			try {
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		System.out.println("Please wait...");

		long time = System.currentTimeMillis();

		final MainFrame frame = MainFrame.getInstance();

		// Makes sure that the mainframe window doesn't extend beyond the user's
		// screen
		frame.validate();
		// The packed frame is clamped to the screen size in each dimension separately.
		int framewidth = frame.getSize().width;
		int frameheight = frame.getSize().height;
		int maxwidth = GuiUtils.SCREEN_SIZE.width;
		int maxheight = GuiUtils.SCREEN_SIZE.height;

		if (framewidth > maxwidth) {
			framewidth = maxwidth;
		}
		if (frameheight > maxheight) {
			frameheight = maxheight;
		}

		frame.setSize(new Dimension(framewidth, frameheight));

		final Runnable show = new Runnable() {
			public void run() {
				frame.setVisible(true);
				frame.getScriptArea().requestFocus();
			}
		};

		// Invokes the code that actually shows the GUI to the user
		EventQueue.invokeLater(show);

		System.out.println("Application loaded.");
		// Prints the elapsed milliseconds since startup began, measured before the frame is
		// actually shown.
		System.out.println(System.currentTimeMillis() - time);
	}
}
