package com.telbevel.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Small helpers shared by the windows and dialogs.
 */
public final class GuiUtils {

  /**
   * Read once when the class loads, so later screen changes are not seen.
   */
  public static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

  /** All methods should be static, this constructor is private. */
  private GuiUtils() {}

  public static JMenu makeMenu(String text, char mnemonic) {
    JMenu menu = new JMenu(text);
    menu.setMnemonic(mnemonic);
    return menu;
  }

  public static JMenuItem makeMenuItem(String text, char mnemonic, KeyStroke accelerator) {
    JMenuItem item = new JMenuItem(text);
    item.setMnemonic(mnemonic);
    item.setAccelerator(accelerator);
    return item;
  }

  public static void showInfoDialog(Component parent, String message, String title) {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * @return 0 for yes, 1 for no, -1 when the dialog is closed
   */
  public static int yesNoDialog(Component parent, String message, String title) {
    return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
  }

  /**
   * Centres the dialog over parent and shows it; a modal one blocks until it is closed.
   */
  public static void showDialog(Component parent, JDialog dialog, boolean modal) {
    // Modality is set before showing, since setVisible blocks for a modal dialog.
    dialog.setModal(modal);
    // The dialog should already have its size, for example from pack, since that size is what gets
    // centred.
    dialog.setLocation(calculateCenteredLocation(parent, dialog));
    dialog.setVisible(true);
  }

  /**
   * Shows the dialog centred over its owner.
   */
  public static void showDialog(JDialog dialog) {
    // With no owner the dialog is centred on the screen.
    showDialog(dialog.getOwner(), dialog, dialog.isModal());
  }

  public static void setDisposeOnEscape(final JDialog dialog) {
    // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever component in the dialog has focus.
    dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "disposeOnEscape");
    dialog.getRootPane().getActionMap().put("disposeOnEscape", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
  }

  public static void setDisposeOnFocusLost(final JDialog dialog) {
    // Closes the dialog once any other window takes focus, including one it opens itself.
    dialog.addWindowFocusListener(new WindowAdapter() {
      public void windowLostFocus(WindowEvent e) {
        dialog.dispose();
      }
    });
  }

  /**
   * The location that puts child in the middle of parent, or of the screen without a parent.
   */
  public static Point calculateCenteredLocation(Component parent, Component child) {
    Point origin = new Point(0, 0);
    Dimension outer = SCREEN_SIZE;
    // getLocationOnScreen throws for a component that is not showing, so a hidden parent is
    // treated like no parent.
    if (parent != null && parent.isShowing()) {
      origin = parent.getLocationOnScreen();
      outer = parent.getSize();
    }
    Dimension inner = child.getSize();
    // Example: parent at 100,50 sized 800x600 and a 200x100 child gives 400,300. A child larger
    // than the parent ends up left of or above it.
    return new Point(origin.x + (outer.width - inner.width) / 2, origin.y + (outer.height - inner.height) / 2);
  }
}
