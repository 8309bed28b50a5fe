/*
 * Builds the application's single editor window. It holds a toolbar, a menu bar and a tabbed pane
 * in which each tab is a ScriptPanel wrapping a ScriptAreaFileMap. The one instance is made when
 * the class initializes: its constructor builds the UI in init, applies the saved frame
 * preferences, then reopens the files listed in the autoload file. The fields scriptPane and
 * scriptArea follow the selected tab because switchDocument reassigns them on each tab change.
 * Every action and every EditorInterface method reads those fields when it runs, so each one acts
 * on the current tab. Loads and saves go through loadFile and saveFile, which apply the encoding
 * and line-feed choices from the menus and keep the tab title, dirty flag and undo history in
 * step.
 */
package com.telbevel.dscript.main;

import com.telbevel.dscript.AutoCompleter;
import com.telbevel.dscript.AutoCompletionList;
import com.telbevel.dscript.ConverterSingleton;
import com.telbevel.dscript.DscriptFileViewer;
import com.telbevel.dscript.DscriptFindDialog;
import com.telbevel.dscript.FontChooser;
import com.telbevel.dscript.InsertDialog;
import com.telbevel.dscript.ListLocationDialog;
import com.telbevel.dscript.TextDialog;
import com.telbevel.dscript.VariableListDialog;
import com.telbevel.dscript.plugin.ExpressionEvaluator;
import com.telbevel.fallout.CommentParser;
import com.telbevel.fallout.SslTokenMarker;
import com.telbevel.swing.AboutDialog;
import com.telbevel.swing.BaseConverterDialog;
import com.telbevel.swing.EditorInterface;
import com.telbevel.swing.ExampleFileFilter;
import com.telbevel.utils.FileOperations;
import com.telbevel.utils.GuiUtils;
import com.telbevel.utils.KillRing;
import com.telbevel.utils.StringUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComponentInputMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;
import jeditarea.SyntaxDocument;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Implements EditorInterface by forwarding each text, caret and selection call to the current
 * scriptArea, so code holding this frame as an EditorInterface edits whichever tab is selected at
 * that moment.
 */
public final class MainFrame extends JFrame implements EditorInterface {

  /**
   * Created eagerly when the class initializes, and the constructor builds the whole window, so
   * Swing setup and autoload file reading happen at that point; getInstance only returns this
   * object.
   */
  private static final MainFrame instance = new MainFrame();

  private static final int CTRL_MASK = InputEvent.CTRL_MASK;
  /**
   * Ctrl and Shift are separate bits, so adding them gives the same mask as OR-ing them; this mask
   * is used for every Ctrl+Shift accelerator below.
   */
  private static final int CTRL_SHIFT_MASK = InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK;

  /**
   * One ring shared by all tabs: kill and yank pass it together with the current scriptArea, so
   * text killed in one tab can be yanked into another.
   */
  final KillRing masterRing = new KillRing(50);
  /**
   * Short time style in the default locale, used only for the "Saved" and "Opened" status texts.
   */
  private final DateFormat dateForm = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

  /**
   * Passed to every new ScriptAreaFileMap and edited in place by the default editor settings
   * dialog, so all tabs share this one object.
   */
  private final EditorOptions defaultOptions = new EditorOptions();

  /**
   * Used for every load and save until an encoding item changes it; it starts as Cp1252 to match
   * the radio item selected at start, and showReadme reads with Cp1252 regardless of it.
   */
  private String currentEncoding = "Cp1252";

  private String headerPath = "";
  private String listPath = "";
  /**
   * An empty string means not set: executeBatchFile refuses to run until this holds a path.
   */
  private String batchPath = "";

  final ScriptTabbedPane tabbedPane = new ScriptTabbedPane(50);

  /**
   * Panel and area of the selected tab; switchDocument reassigns both, and the actions built in
   * init read them only when they fire.
   */
  ScriptPanel scriptPane;
  ScriptAreaFileMap scriptArea;

  /**
   * Filled from the recent-file file in init and written back in safeExit; loadFileWithDialog adds
   * each newly opened file only if it is not already listed.
   */
  private final FileHistoryMenu history = new FileHistoryMenu("Open recent", 25, 10);

  /**
   * Added to the Tools menu as an item; its radix follows the Evaluation base radio items.
   */
  private final ExpressionEvaluator ee = new ExpressionEvaluator();

  /**
   * Mirrors the selected document's auto-indent flag: switchDocument copies the flag into the
   * check box, and updateAutoIndentState copies the check state back out.
   */
  final JCheckBoxMenuItem autoIndent = new JCheckBoxMenuItem("Auto Indent");
  /**
   * Applies to every tab: when checked, loadFile passes text through convertLineFeedsToUnix and
   * saving passes it through convertLineFeedsToWin, so the text in memory and the file on disk use
   * different line endings.
   */
  final JCheckBoxMenuItem autoConvertLineFeeds = new JCheckBoxMenuItem("\\r\\n on disk, \\n in memory");

  /**
   * Grouped in init so only one encoding is selected at a time; each item's listener just sets
   * currentEncoding.
   */
  final JRadioButtonMenuItem cp1252 = new JRadioButtonMenuItem("Cp1252 (default)", true);
  final JRadioButtonMenuItem utf8 = new JRadioButtonMenuItem("UTF-8");
  final JRadioButtonMenuItem ascii = new JRadioButtonMenuItem("US-ASCII");
  final JRadioButtonMenuItem latin1 = new JRadioButtonMenuItem("ISO-8859-1");
  final JRadioButtonMenuItem utf16big = new JRadioButtonMenuItem("UTF-16BE");
  final JRadioButtonMenuItem utf16little = new JRadioButtonMenuItem("UTF-16LE");

  /**
   * The four base items pass 2, 8, 10 or 16 to setEvaluationRadix.
   */
  final JRadioButtonMenuItem binItem = new JRadioButtonMenuItem("binary");
  final JRadioButtonMenuItem octItem = new JRadioButtonMenuItem("octal");
  final JRadioButtonMenuItem decItem = new JRadioButtonMenuItem("decimal", true);
  final JRadioButtonMenuItem hexItem = new JRadioButtonMenuItem("hex");

  final JRadioButtonMenuItem noSyntax = new JRadioButtonMenuItem("Off");
  /**
   * Fallout script starts selected. switchDocument sets these items from the document's token
   * marker, and setSelected fires no action event, so that sync does not replace the marker again.
   */
  final JRadioButtonMenuItem falloutSyntax = new JRadioButtonMenuItem("Fallout script", true);
  final JRadioButtonMenuItem javaSyntax = new JRadioButtonMenuItem("Java");
  final JRadioButtonMenuItem cSyntax = new JRadioButtonMenuItem("C");

  /**
   * Assigned in init and handed out by the getters near the end of the class.
   */
  private AbstractAction encloseInIf;
  private AbstractAction undoAction;
  private AbstractAction redoAction;
  private AbstractAction killAction;
  private AbstractAction yankAction;
  private AbstractAction nextTabAction;
  private AbstractAction selectAllAction;
  private AbstractAction extractProcedureAction;
  private AbstractAction copyAction;
  private AbstractAction cutAction;
  private AbstractAction pasteAction;
  private AbstractAction upperCaseAction;
  private AbstractAction lowerCaseAction;
  private AbstractAction invertCaseAction;
  private AbstractAction titleCaseAction;
  private AbstractAction tabsToSpacesAction;
  private AbstractAction spacesToTabsAction;
  private AbstractAction joinAction;
  private AbstractAction smartJoinAction;
  private AbstractAction splitAction;
  private AbstractAction clearBookMarksAction;

  /**
   * One chooser for every open and save dialog; switchDocument points it at the current tab's file
   * and folder, so dialogs start there.
   */
  private JFileChooser filechooser;

  /**
   * init runs first because preferences and autoloading work on the tabs and menus it builds; an
   * exception from init is only printed, and construction continues.
   */
  private MainFrame() {
    super("Dscript");

    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }

    MainFramePreferences mfp = new MainFramePreferences(this);
    mfp.initFrame();

    autoLoadFiles();
  }

  /**
   * Reopens the files written by saveSessionState. The first file goes into the tab built in init,
   * and a new tab is opened after each file except the last. Selecting that tab makes
   * switchDocument point scriptArea at it, so the next loadFile call fills the new tab.
   */
  private void autoLoadFiles() {
    System.out.println("Autoloading files...");
    try {
      String loadPrefs = FileOperations.readString(DscriptConstants.PATH_MANAGER.autoLoadFile());
      // One or more line breaks of either kind count as a single separator, so blank lines
      // collapse, and String.split drops trailing empty strings: "a.ssl\r\n\r\nb.ssl\n" gives
      // ["a.ssl", "b.ssl"]. An empty file gives [""], which the length check skips.
      String[] lines = loadPrefs.split("(\n|\r\n)+");

      for (int i = 0; i < lines.length; i++) {
        if (lines[i].length() != 0) {
          File file = new File(lines[i]);
          // Uses the encoding current at startup; a failing file makes loadFile show its error
          // dialog, and the loop carries on with the next line.
          loadFile(file, scriptArea, currentEncoding);

          // No tab is added after the last entry, so no empty Untitled tab is left at the end. A
          // blank first entry loads nothing, and the following file then goes into the initial
          // tab.
          if (i < lines.length - 1) {
            openNewFileTab();
          }
        }
      }
    } catch (IOException e) {
      // An IOException while reading the list is only printed; the frame still opens with its
      // initial tab.
      e.printStackTrace();
    }
  }

  /**
   * Builds the file chooser, actions, key bindings, first tab, toolbar and menus. The first tab is
   * added before the tab change listener is attached, so scriptArea and scriptPane are set
   * directly for it rather than through switchDocument.
   */
  private void init() throws Exception {

    // Makes sure window events reach processWindowEvent below, where closing is handled without
    // any WindowListener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // The frame must not close by itself: processWindowEvent calls safeExit, which keeps the
    // window open if the user declines to quit.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    filechooser = new JFileChooser();

    // An extra filter for plain-text types; the ssl filter set next is the one selected when a
    // dialog first opens.
    String[] tempArray = {"htm", "html", "h", "txt", "1st", "java", "bat", "lst", "asc", "msg", "list", "asm", "c", "cpp"};
    ExampleFileFilter plainfilter = new ExampleFileFilter(tempArray, "Plain text files");
    filechooser.addChoosableFileFilter(plainfilter);

    ExampleFileFilter sslfilter = new ExampleFileFilter("ssl");
    filechooser.setFileFilter(sslfilter);

    // Loads the recent-file list that safeExit writes back on exit.
    history.initFromFile(DscriptConstants.PATH_MANAGER.recentFile());
    history.setMnemonic('r');

    ee.setMnemonic('e');

   //////////////
    //  SETUP  //
   //////////////

    JPanel contentPane = (JPanel) getContentPane();

    contentPane.setLayout(new BorderLayout());
    JPanel bottomPanel = new JPanel(new GridLayout(1, 1));

    bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY));

   //////////////
    // ACTIONS //
   //////////////

    undoAction = new AbstractAction("undo") {public void actionPerformed(ActionEvent e) {undo();}};
    redoAction = new AbstractAction("redo") {public void actionPerformed(ActionEvent e) {redo();}};

    // Each action reads the scriptArea field when it fires, not when it is built, so it follows
    // the tab selected at that moment.
    killAction = new AbstractAction("Kill") {public void actionPerformed(ActionEvent e) {DscriptActions.kill(scriptArea, masterRing);}};
    yankAction = new AbstractAction("Yank") {public void actionPerformed(ActionEvent e) {DscriptActions.yank(scriptArea, masterRing);}};

    encloseInIf = new AbstractAction("Enclose in if") {public void actionPerformed(ActionEvent e) {DscriptActions.encloseIf(scriptArea);}};
    extractProcedureAction = new AbstractAction("Extract procedure") {public void actionPerformed(ActionEvent e) {DscriptActions.refactorProcedure(scriptArea);}};

    nextTabAction = new AbstractAction("nextTab") {public void actionPerformed(ActionEvent e) {tabbedPane.gotoNextTab();}};
    selectAllAction = new AbstractAction("selectAll") {public void actionPerformed(ActionEvent e) {scriptArea.selectAll();}};

    copyAction = new AbstractAction("Copy") {public void actionPerformed(ActionEvent e){scriptArea.copy();}};
    cutAction = new AbstractAction("Cut") {public void actionPerformed(ActionEvent e){scriptArea.cut();}};
    pasteAction = new AbstractAction("Paste") {public void actionPerformed(ActionEvent e){scriptArea.paste();}};

    upperCaseAction = new AbstractAction("To Uppercase") {public void actionPerformed(ActionEvent e) {DscriptActions.regionToUpperCase(scriptArea);}};
    lowerCaseAction = new AbstractAction("To Lowercase") {public void actionPerformed(ActionEvent e) {DscriptActions.regionToLowerCase(scriptArea);}};
    titleCaseAction = new AbstractAction("To Titlecase") {public void actionPerformed(ActionEvent e) {DscriptActions.regionToTitleCase(scriptArea);}};
    invertCaseAction = new AbstractAction("To Inversecase") {public void actionPerformed(ActionEvent e) {DscriptActions.regionToInverseCase(scriptArea);}};

    tabsToSpacesAction = new AbstractAction("Tabs to spaces") {public void actionPerformed(ActionEvent e) {DscriptActions.documentTabsToSpaces(scriptArea);}};
    spacesToTabsAction = new AbstractAction("Spaces to tabs") {public void actionPerformed(ActionEvent e) {DscriptActions.documentSpacesToTabs(scriptArea);}};

    joinAction = new AbstractAction("Join") {public void actionPerformed(ActionEvent e) {DscriptActions.join(scriptArea);}};
    smartJoinAction = new AbstractAction("Smart join") {public void actionPerformed(ActionEvent e) {DscriptActions.smartJoin(scriptArea);}};
    splitAction = new AbstractAction("Regex split") {public void actionPerformed(ActionEvent e) {DscriptActions.split(scriptArea);}};

    // Goes through scriptPane, so it clears the bookmarks of the selected tab's panel.
    clearBookMarksAction = new AbstractAction("Clear Bookmarks") {public void actionPerformed(ActionEvent e) {scriptPane.clearBookMarks();}};

    //file
    AbstractAction newAction = new AbstractAction("") {
      // This action and the other file actions have empty names. JButton and JMenuItem take their
      // text from the action, so the toolbar buttons show only their icon, and the menu items get
      // their text from setText.
      public void actionPerformed(ActionEvent e) {
        openNewFileTab();
      }
    };

    AbstractAction saveAction = new AbstractAction("") {
      public void actionPerformed(ActionEvent e) {
        saveFileWithDialog();
      }
    };

    AbstractAction saveNoDialogAction = new AbstractAction("") {
      public void actionPerformed(ActionEvent e) {
        saveFileNoDialog();
      }
    };

    AbstractAction saveAllAction = new AbstractAction("") {
      public void actionPerformed(ActionEvent e) {
        saveAllFiles();
      }
    };

    AbstractAction openAction = new AbstractAction("") {
      public void actionPerformed(ActionEvent e) {
        loadFileWithDialog();
      }
    };

    AbstractAction findAction = new AbstractAction("") {public void actionPerformed(ActionEvent e) {showFindDialog();}};
    AbstractAction searchAction = new AbstractAction("") {public void actionPerformed(ActionEvent e) {showSearchDialog();}};

    // These two session actions keep their names, which become the text of their menu items.
    AbstractAction saveSessionAction = new AbstractAction("Open currently open files at next startup") {public void actionPerformed(ActionEvent e) {saveSessionState();}};
    AbstractAction clearSessionAction = new AbstractAction("Clear session info") {public void actionPerformed(ActionEvent e) {clearSessionState();}};

    AbstractAction batchAction = new AbstractAction("") {public void actionPerformed(ActionEvent e) {executeBatchFile();}};
    AbstractAction batchPathAction = new AbstractAction("Batch path"){public void actionPerformed(ActionEvent e) {updateBatchPath();}};

    // Reached only through the F3 binding below; no menu item uses this action.
    AbstractAction lvarsAction = new AbstractAction("lvars") {public void actionPerformed(ActionEvent e) {showLocalVariableList();}};

    AbstractAction fontTypeAction = new AbstractAction("Set Font Type") {public void actionPerformed(ActionEvent e) {setFontType();}};
    AbstractAction fontSizeAction = new AbstractAction("Set Font Size") {public void actionPerformed(ActionEvent e) {setFontSize();}};
    AbstractAction tabSizeAction = new AbstractAction("Set Tab Size") {public void actionPerformed(ActionEvent e) {setTabSize();}};

    // Swing accepts only a ComponentInputMap for WHEN_IN_FOCUSED_WINDOW, and that condition makes
    // these keys work wherever the focus is inside the frame.
    ComponentInputMap imap = new ComponentInputMap(contentPane);

    // Each key stroke maps to a name that the action map must use exactly. Ctrl+R is redo here,
    // while Ctrl+Shift+R is the menu accelerator for indenting right.
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, CTRL_MASK), "undo");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, CTRL_MASK), "redo");

    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, CTRL_MASK), "Kill");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, CTRL_MASK), "Yank");

    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, CTRL_MASK), "nextTab");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, CTRL_MASK), "selectAll");
    imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "lvars");

    // Takes the content pane's existing action map and adds to it, so setActionMap below stores
    // the same map back.
    ActionMap amap = contentPane.getActionMap();

    amap.put("undo", undoAction);
    amap.put("redo", redoAction);

    amap.put("Kill", killAction);
    amap.put("Yank", yankAction);

    amap.put("nextTab", nextTabAction);
    amap.put("selectAll", selectAllAction);
    amap.put("lvars", lvarsAction);

    contentPane.setInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW, imap);
    contentPane.setActionMap(amap);

   //////////////
    //SETUP UI//
   //////////////

    scriptArea = new ScriptAreaFileMap(null, defaultOptions);
    // The first tab is wired by hand: it is added before the change listener exists, so
    // switchDocument does not run for it and scriptArea must already point at its area.
    scriptPane = new ScriptPanel(scriptArea);

    tabbedPane.addPanel("Untitled", scriptPane);
    // From here on, every tab switch runs switchDocument, including the switch that addPanel makes
    // when a new tab is added.
    tabbedPane.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        switchDocument();
      }
    });

    // The toolbar buttons reuse the same actions as the matching menu items, so both trigger one
    // code path.
    JButton saveAllButton = makeButton(saveAllAction, "Save All", makeIcon("SaveAll24.gif"));
    JButton findButton = makeButton(findAction, "Find / Replace", makeIcon("Find24.gif"));
    JButton searchButton = makeButton(searchAction, "View Files", makeIcon("Search24.gif"));

    JButton saveFileNoDialog = makeButton(saveNoDialogAction, "Save", makeIcon("Save24.gif"));
    JButton newFile = makeButton(newAction, "New Tab", makeIcon("New24.gif"));
    JButton loadFile = makeButton(openAction, "Open", makeIcon("Open24.gif"));
    JButton saveFile = makeButton(saveAction, "Save As", makeIcon("SaveAs24.gif"));

    JButton batchButton = makeButton(batchAction, "Batch compile file", makeIcon("Export24.gif"));

    JMenu fileMenu = GuiUtils.makeMenu("File", 'f');
    JMenu linesMenu = GuiUtils.makeMenu("Lines", 'l');
    JMenu sortMenu = GuiUtils.makeMenu("Sort", 's');
    JMenu indentMenu = GuiUtils.makeMenu("Indent", 'i');
    JMenu joinMenu = GuiUtils.makeMenu("Join", 'j');
    JMenu optionsMenu = GuiUtils.makeMenu("Options", 'o');
    JMenu toolMenu = GuiUtils.makeMenu("Tools", 't');
    JMenu editMenu = GuiUtils.makeMenu("Edit", 'e');
    JMenu insertMenu = GuiUtils.makeMenu("Insert", 'n');
    JMenu helpMenu = GuiUtils.makeMenu("Help", 'h');
    JMenu conversionsMenu = GuiUtils.makeMenu("Convert characters", 'r');

    JMenu thisDocMenu = new JMenu("This document");
    JMenu allDocsMenu = new JMenu("System wide");
    JMenu autoConvertMenu = new JMenu("Autoconvert linefeeds");
    JMenu sessionMenu = new JMenu("Session");
    JMenu syntaxMenu = new JMenu("Syntax highlighting");
    JMenu encodingMenu = new JMenu("File Encoding");
    JMenu evalOptions = new JMenu("Evaluation base");
    evalOptions.setToolTipText("Select the base to calculate in");

    JMenuItem newMenuItem = makeMenuItem(newAction, "New Tab", 'n', KeyStroke.getKeyStroke(KeyEvent.VK_N, CTRL_MASK));
    JMenuItem openFileMenuItem = makeMenuItem(openAction, "Open", 'o', KeyStroke.getKeyStroke(KeyEvent.VK_O, CTRL_MASK));
    // Save As has no accelerator; its text and mnemonic are set directly because its action has an
    // empty name.
    JMenuItem saveFileMenuItem = new JMenuItem(saveAction);

    saveFileMenuItem.setText("Save As");
    saveFileMenuItem.setMnemonic('a');

    JMenuItem noDialogSaveMenuItem = makeMenuItem(saveNoDialogAction, "Save", 's', KeyStroke.getKeyStroke(KeyEvent.VK_S, CTRL_MASK));
    JMenuItem saveAllMenuItem = makeMenuItem(saveAllAction, "Save All", 'l', KeyStroke.getKeyStroke(KeyEvent.VK_S, CTRL_SHIFT_MASK));

    JMenuItem findMenuItem = makeMenuItem(findAction, "Find / Replace", 'f', KeyStroke.getKeyStroke(KeyEvent.VK_F, CTRL_MASK));
    // View Files uses Ctrl+Shift+V, next to paste on Ctrl+V.
    JMenuItem searchMenuItem = makeMenuItem(searchAction, "View Files", 'v', KeyStroke.getKeyStroke(KeyEvent.VK_V, CTRL_SHIFT_MASK));

    JMenuItem aboutMenuItem = new JMenuItem("About", 'a');
    JMenuItem viewReadme = new JMenuItem("View readme", 'v');
    JMenuItem saveSessionItem = new JMenuItem(saveSessionAction);
    JMenuItem clearSessionItem = new JMenuItem(clearSessionAction);
    JMenuItem setBatchPath = new JMenuItem(batchPathAction);

    // The close actions belong to the tabbed pane, not to this frame.
    JMenuItem closeDoc = new JMenuItem(tabbedPane.closeAction);
    JMenuItem closeAllDocs = new JMenuItem(tabbedPane.closeAllAction);
    JMenuItem optionsItem = new JMenuItem("Default editor settings");
    JMenuItem bgcolorItem = new JMenuItem("Set Background Color");
    JMenuItem tabSizeItem = new JMenuItem(tabSizeAction);
    JMenuItem fontSizeItem = new JMenuItem(fontSizeAction);
    JMenuItem fontTypeItem = new JMenuItem(fontTypeAction);

    JMenuItem exitMenuItem = new JMenuItem("Exit", 'x');

    JMenuItem copyMenuItem = makeMenuItem(copyAction, "Copy", 'c', KeyStroke.getKeyStroke(KeyEvent.VK_C, CTRL_MASK));
    JMenuItem cutMenuItem = makeMenuItem(cutAction, "Cut", 'u', KeyStroke.getKeyStroke(KeyEvent.VK_X, CTRL_MASK));
    JMenuItem pasteMenuItem = makeMenuItem(pasteAction, "Paste", 't', KeyStroke.getKeyStroke(KeyEvent.VK_V, CTRL_MASK));

    JMenuItem joinMenuItem = makeMenuItem(joinAction, "Join", 'j', KeyStroke.getKeyStroke(KeyEvent.VK_J, CTRL_SHIFT_MASK));
    JMenuItem smartJoinMenuItem = makeMenuItem(smartJoinAction, "Smart join", 'm', KeyStroke.getKeyStroke(KeyEvent.VK_J, CTRL_MASK));
    JMenuItem splitMenuItem = makeMenuItem(splitAction, "Regex split", 'r', KeyStroke.getKeyStroke(KeyEvent.VK_L, CTRL_MASK));
    // Items built without an action get their behavior from the listeners added below.
    JMenuItem gotoMenuItem = makeMenuItem("Go to line", 'g', KeyStroke.getKeyStroke(KeyEvent.VK_G, CTRL_MASK));
    JMenuItem bookmarkItem = makeMenuItem("Add bookmark", 'b', KeyStroke.getKeyStroke(KeyEvent.VK_B, CTRL_SHIFT_MASK));
    JMenuItem clearBookMarksItem = new JMenuItem(clearBookMarksAction);

    JMenuItem tabsToSpacesMenuItem = new JMenuItem(tabsToSpacesAction);
    JMenuItem spacesToTabsMenuItem = new JMenuItem(spacesToTabsAction);

    clearBookMarksItem.setMnemonic('k');

    tabsToSpacesMenuItem.setMnemonic('t');
    spacesToTabsMenuItem.setMnemonic('s');

    joinMenuItem.setToolTipText("Join selected lines");
    smartJoinMenuItem.setToolTipText("Like join, but removes indentation and inserts space at join");
    splitMenuItem.setToolTipText("Split selected lines at specified regular expression");

    JMenuItem descendingSort = new JMenuItem("Descending", 'd');
    descendingSort.setToolTipText("Sort selected lines in descending order.");
    JMenuItem ascendingSort = new JMenuItem("Ascending", 'a');
    ascendingSort.setToolTipText("Sort selected lines in ascending order.");

    JMenuItem indentLeft = GuiUtils.makeMenuItem("Left", 'l', KeyStroke.getKeyStroke(KeyEvent.VK_L, CTRL_SHIFT_MASK));
    indentLeft.setToolTipText("Indent selected lines to the left");
    JMenuItem indentRight = makeMenuItem("Right", 'r', KeyStroke.getKeyStroke(KeyEvent.VK_R, CTRL_SHIFT_MASK));
    indentRight.setToolTipText("Indent selected lines to the right");

    JMenuItem commentMenu = makeMenuItem("Comment", 'c', KeyStroke.getKeyStroke(KeyEvent.VK_C, CTRL_SHIFT_MASK));
    JMenuItem uncommentMenu = makeMenuItem("Uncomment", 'u', KeyStroke.getKeyStroke(KeyEvent.VK_U, CTRL_SHIFT_MASK));

    JMenuItem removeSoftLines = new JMenuItem("Make hard linefeeds", 'm');
    JMenuItem removeHardLines = new JMenuItem("Remove hard linefeeds", 'r');

    JMenuItem baseConversion = makeMenuItem("Base converter", 'b', KeyStroke.getKeyStroke(KeyEvent.VK_B, CTRL_MASK));

    JMenuItem declProcs = makeMenuItem("Declare all procs", 'p', KeyStroke.getKeyStroke(KeyEvent.VK_D, CTRL_MASK));
    declProcs.setToolTipText("Declares all procedures that are defined in the script.");

    JMenuItem comStripper = new JMenuItem("Strip comments", 's');
    JMenuItem addScript = new JMenuItem("Update scripts.lst and scripts.h", 'a');

    JMenuItem procBlockMenuItem = makeMenuItem("Procedure-block", 'p', KeyStroke.getKeyStroke(KeyEvent.VK_P, CTRL_MASK));
    JMenuItem braceBlockMenuItem = makeMenuItem("Msg-braces", 'm', KeyStroke.getKeyStroke(KeyEvent.VK_M, CTRL_MASK));

    JMenuItem dateMenuItem = makeMenuItem("Date", 'd', KeyStroke.getKeyStroke(KeyEvent.VK_D, CTRL_SHIFT_MASK));
    JMenuItem fileNameMenuItem = makeMenuItem("Filename", 'f', KeyStroke.getKeyStroke(KeyEvent.VK_F, CTRL_SHIFT_MASK));

    fileNameMenuItem.setToolTipText("Inserts the name of the file on disk");

    JMenuItem customClipMenuItem = makeMenuItem("Custom clip", 'c', KeyStroke.getKeyStroke(KeyEvent.VK_U, CTRL_MASK));

    // Each remaining listener calls one method of this frame, or of DscriptActions on the current
    // scriptArea.
    bgcolorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setBackgroundColor();
      }
    });

    optionsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editOptions();
      }
    });

    bookmarkItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addBookMark();
      }
    });

    // Syntax items change only the current document's token marker.
    noSyntax.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setSyntaxMarkerOff();
      }
    });

    falloutSyntax.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setFalloutSyntaxMarker();
      }
    });

    javaSyntax.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setJavaSyntaxMarker();
      }
    });

    cSyntax.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setCSyntaxMarker();
      }
    });

    binItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEvaluationRadix(2);
      }
    });

    octItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEvaluationRadix(8);
      }
    });

    decItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEvaluationRadix(10);
      }
    });

    hexItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEvaluationRadix(16);
      }
    });

    // The flag is true for the Comment item and false for the Uncomment item.
    commentMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.comment(scriptArea, true);
      }
    });

    uncommentMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.comment(scriptArea, false);
      }
    });

    baseConversion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showBaseConvertDialog();
      }
    });

    // The flag is true for Ascending and false for Descending.
    ascendingSort.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.sort(scriptArea, true);
      }
    });

    descendingSort.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.sort(scriptArea, false);
      }
    });

    fileNameMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.insertFileName(scriptArea);
      }
    });

    // The flag is false for Left and true for Right.
    indentLeft.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.indentSelection(scriptArea, false);
      }
    });

    indentRight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.indentSelection(scriptArea, true);
      }
    });

    customClipMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showCustomClipDialog();
      }
    });

    // Encoding items only change currentEncoding; text already loaded is not read again.
    utf16little.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEncoding("UTF-16LE");
      }
    });

    utf16big.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEncoding("UTF-16BE");
      }
    });

    latin1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEncoding("ISO-8859-1");
      }
    });

    utf8.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEncoding("UTF-8");
      }
    });

    ascii.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEncoding("US-ASCII");
      }
    });

    cp1252.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEncoding("Cp1252");
      }
    });

    dateMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.insertDate(scriptArea);
      }
    });

    procBlockMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.makeProcBlock(scriptArea);
      }
    });

    braceBlockMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.makeBraceBlock(scriptArea);
      }
    });

    addScript.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addScriptToHeader();
      }
    });

    // The "Make hard linefeeds" item calls removeSoftLines, and the "Remove hard linefeeds" item
    // calls removeHardLines.
    removeSoftLines.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSoftLines();
      }
    });

    removeHardLines.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeHardLines();
      }
    });

    aboutMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showAboutDialog();
      }
    });

    viewReadme.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showReadme();
      }
    });

    declProcs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        declareAllProcedures();
      }
    });

    comStripper.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stripComments();
      }
    });

    // The Exit item and the window's close button both end in safeExit.
    exitMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        safeExit();
      }
    });

    gotoMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DscriptActions.gotoLine(scriptArea);
      }
    });

    // Auto indent changes only the current document; switchDocument reloads the check state on
    // each tab change.
    autoIndent.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateAutoIndentState();
      }
    });

    JToolBar topPanel = new JToolBar();

    topPanel.add(newFile);
    topPanel.add(loadFile);
    topPanel.add(saveFileNoDialog);
    topPanel.add(saveFile);
    topPanel.add(saveAllButton);
    topPanel.addSeparator();

    topPanel.add(findButton);
    topPanel.add(searchButton);
    topPanel.addSeparator();

    topPanel.add(batchButton);

    // The tabbed pane fills the bordered one-cell grid panel placed in the center.
    bottomPanel.add(tabbedPane);

    contentPane.add(topPanel, BorderLayout.NORTH);
    contentPane.add(bottomPanel, BorderLayout.CENTER);

    JMenuBar thisMenuBar = new JMenuBar();
    setJMenuBar(thisMenuBar);

    thisMenuBar.add(fileMenu);
    thisMenuBar.add(editMenu);
    thisMenuBar.add(optionsMenu);
    thisMenuBar.add(toolMenu);
    thisMenuBar.add(helpMenu);

    // "This document" gathers per-tab settings, while "System wide" gathers encoding, line-feed
    // conversion, default options and the batch path, which apply to every tab.
    thisDocMenu.add(syntaxMenu);
    thisDocMenu.add(fontSizeItem);
    thisDocMenu.add(fontTypeItem);
    thisDocMenu.add(tabSizeItem);
    thisDocMenu.add(bgcolorItem);
    thisDocMenu.add(autoIndent);

    allDocsMenu.add(encodingMenu);
    allDocsMenu.add(autoConvertMenu);
    allDocsMenu.add(optionsItem);
    allDocsMenu.add(setBatchPath);

    optionsMenu.add(thisDocMenu);
    optionsMenu.add(allDocsMenu);
    optionsMenu.add(sessionMenu);

    encodingMenu.add(cp1252);
    encodingMenu.addSeparator();
    encodingMenu.add(ascii);
    encodingMenu.add(latin1);
    encodingMenu.add(utf8);
    encodingMenu.add(utf16big);
    encodingMenu.add(utf16little);

    autoConvertMenu.add(autoConvertLineFeeds);

    syntaxMenu.add(noSyntax);
    syntaxMenu.add(falloutSyntax);
    syntaxMenu.add(javaSyntax);
    syntaxMenu.add(cSyntax);

    sessionMenu.add(saveSessionItem);
    sessionMenu.add(clearSessionItem);

    editMenu.add(cutMenuItem);
    editMenu.add(copyMenuItem);
    editMenu.add(pasteMenuItem);
    editMenu.addSeparator();
    editMenu.add(findMenuItem);
    editMenu.add(gotoMenuItem);
    editMenu.addSeparator();
    editMenu.add(bookmarkItem);
    editMenu.add(clearBookMarksItem);
    editMenu.addSeparator();
    editMenu.add(linesMenu);
    editMenu.add(insertMenu);
    editMenu.add(conversionsMenu);

    toolMenu.add(comStripper);
    toolMenu.add(declProcs);
    toolMenu.add(addScript);
    toolMenu.addSeparator();
    toolMenu.add(baseConversion);
    // The evaluator itself is placed as an item in the Tools menu.
    toolMenu.add(ee);
    toolMenu.add(evalOptions);

    evalOptions.add(binItem);
    evalOptions.add(octItem);
    evalOptions.add(decItem);
    evalOptions.add(hexItem);

    conversionsMenu.add(removeHardLines);
    conversionsMenu.add(removeSoftLines);
    conversionsMenu.addSeparator();
    conversionsMenu.add(tabsToSpacesMenuItem);
    conversionsMenu.add(spacesToTabsMenuItem);

    fileMenu.add(newMenuItem);
    fileMenu.addSeparator();
    fileMenu.add(closeDoc);
    fileMenu.add(closeAllDocs);
    fileMenu.addSeparator();
    fileMenu.add(openFileMenuItem);
    fileMenu.add(history);
    fileMenu.add(noDialogSaveMenuItem);
    fileMenu.add(saveFileMenuItem);
    fileMenu.add(saveAllMenuItem);
    fileMenu.addSeparator();
    fileMenu.add(searchMenuItem);
    fileMenu.addSeparator();
    fileMenu.add(exitMenuItem);

    insertMenu.add(procBlockMenuItem);
    insertMenu.add(braceBlockMenuItem);
    insertMenu.add(dateMenuItem);
    insertMenu.add(fileNameMenuItem);
    insertMenu.add(customClipMenuItem);

    linesMenu.add(indentMenu);
    linesMenu.add(sortMenu);
    linesMenu.add(joinMenu);
    linesMenu.add(splitMenuItem);
    linesMenu.add(commentMenu);
    linesMenu.add(uncommentMenu);

    indentMenu.add(indentRight);
    indentMenu.add(indentLeft);

    sortMenu.add(descendingSort);
    sortMenu.add(ascendingSort);

    joinMenu.add(joinMenuItem);
    joinMenu.add(smartJoinMenuItem);

    helpMenu.add(viewReadme);
    helpMenu.add(aboutMenuItem);

    //group the radio buttons.
    ButtonGroup encodingGroup = new ButtonGroup();
    // Each group keeps exactly one item selected; the starting selection comes from the true flags
    // passed to the item constructors.
    ButtonGroup evalGroup = new ButtonGroup();
    ButtonGroup syntaxGroup = new ButtonGroup();

    evalGroup.add(binItem);
    evalGroup.add(octItem);
    evalGroup.add(decItem);
    evalGroup.add(hexItem);

    syntaxGroup.add(noSyntax);
    syntaxGroup.add(falloutSyntax);
    syntaxGroup.add(javaSyntax);
    syntaxGroup.add(cSyntax);

    encodingGroup.add(cp1252);
    encodingGroup.add(ascii);
    encodingGroup.add(latin1);
    encodingGroup.add(utf8);
    encodingGroup.add(utf16big);
    encodingGroup.add(utf16little);

  }

   /**
    * Keeps the current point size by deriving the chosen face at the painter's size: picking a
    * 12pt face while the area shows 14pt gives the new face at 14pt. A cancelled chooser returns
    * null, and nothing changes.
    */
   void setFontType(){
    Font font = FontChooser.selectFont(this);

     if(font == null) {
       return;
     }

     setCurrentFont(font.deriveFont(scriptArea.getPainter().getFont().getSize2D()));

   }

  /**
   * Integer.decode accepts decimal, hex and octal: "14" gives 14, "0x10" gives 16, "010" gives 8.
   * Zero and negative values are rejected with a message, and a cancelled prompt returns null and
   * changes nothing.
   */
  void setFontSize(){
    String input = JOptionPane.showInputDialog(this, "Specify font size");

    if(input == null) {
      return;
    }

    try{
      Integer value = Integer.decode(input);

      if(value.intValue() <= 0) {
        GuiUtils.showInfoDialog(this, "Not a positive number!", "Error");
        return;
      }

      // Only the size changes; deriveFont with a float argument keeps the face and style.
      setCurrentFont(scriptArea.getPainter().getFont().deriveFont(value.floatValue()));

    }catch(NumberFormatException e){
      GuiUtils.showInfoDialog(this, "Not a number!", "Error");
    }
  }

  /**
   * Parses input the same way as setFontSize, so "0x8" gives a tab size of 8; the value applies
   * only to the current area.
   */
  void setTabSize(){
    String input = JOptionPane.showInputDialog(this, "Specify tab size");

    if(input == null) {
      return;
    }

    try{
      Integer value = Integer.decode(input);

      if(value.intValue() <= 0) {
        GuiUtils.showInfoDialog(this, "Not a positive number!", "Error");
        return;
      }

      scriptArea.setTabSize(value);

    }catch(NumberFormatException e){
      GuiUtils.showInfoDialog(this, "Not a number!", "Error");
    }
  }


  /**
   * Writing an empty file leaves autoLoadFiles nothing to do, because "" splits into one empty
   * entry that it skips.
   */
  void clearSessionState(){
    try {
      FileOperations.writeString("", DscriptConstants.PATH_MANAGER.autoLoadFile());
    } catch (IOException e) {
      GuiUtils.showInfoDialog(this, "Cannot save session state", "Error");
      e.printStackTrace();
    }
  }

  /**
   * Writes one full path per line for every tab with an associated file, skipping Untitled tabs:
   * tabs a.ssl, Untitled and b.h give two lines. The autoload file is overwritten, so only the
   * latest call counts.
   */
  void saveSessionState(){
    StringBuffer buff = new StringBuffer();
    int tabs = tabbedPane.getTabCount();

    for (int i = 0; i < tabs; i++) {
      ScriptPanel pane = (ScriptPanel) tabbedPane.getComponentAt(i);
      ScriptAreaFileMap area = pane.getArea();
      File file = area.getAssociatedFile();

      if (file != null) {
        buff.append(file.getPath());
        buff.append('\n');
      }
    }
    try {
      FileOperations.writeString(buff.toString(), DscriptConstants.PATH_MANAGER.autoLoadFile());
    } catch (IOException e) {
      GuiUtils.showInfoDialog(this, "Cannot save session state", "Error");
      e.printStackTrace();
    }
  }


  /**
   * Checks canUndo first so undo runs only when an edit is left; the history used is the current
   * tab's own.
   */
  void undo(){
    if(scriptArea.getUndo().canUndo()) {
      scriptArea.getUndo().undo();
    }
  }

  void redo(){
    if(scriptArea.getUndo().canRedo()) {
      scriptArea.getUndo().redo();
    }
  }

  /**
   * Bookmarks the caret position of the current area in the current panel.
   */
  void addBookMark() {
    scriptPane.addBookmark(scriptArea.getCaretPosition());
  }

  /**
   * Always installs a new C marker, even when one is already set, whereas the Java and Fallout
   * setters skip a marker of the same type.
   */
  void setCSyntaxMarker(){
    scriptArea.getDocument().setTokenMarker(new CTokenMarker(false, CTokenMarker.getKeywords()));
    scriptArea.repaint();
  }

  /**
   * Replaces the marker only when it is not already a JavaTokenMarker, so repeated calls keep the
   * existing one.
   */
  void setJavaSyntaxMarker(){
    if(!(scriptArea.getDocument().getTokenMarker() instanceof JavaTokenMarker)) {
      scriptArea.getDocument().setTokenMarker(new JavaTokenMarker());
      scriptArea.repaint();
    }
  }

  void setFalloutSyntaxMarker() {
    if(!(scriptArea.getDocument().getTokenMarker() instanceof SslTokenMarker)) {
      scriptArea.getDocument().setTokenMarker(new SslTokenMarker());
      scriptArea.repaint();
    }
  }

  /**
   * A null marker turns highlighting off; switchDocument maps null back to the Off item.
   */
  void setSyntaxMarkerOff(){
    scriptArea.getDocument().setTokenMarker(null);
    scriptArea.repaint();
  }

  void setEvaluationRadix(int rad) {
    ee.setRadix(rad);
  }

  /**
   * Collects names from #define lines. The pattern needs whitespace after #define and at least one
   * letter, digit or underscore after LVAR, and group 2 captures the whole name: "#define
   * LVAR_count 0" yields LVAR_count, while "#define LVAR 5" yields nothing. The names feed an
   * AutoCompleter keyed on "LVAR" in a dialog placed at the caret.
   */
  void showLocalVariableList() {
    List list = StringUtils.getGroupMatches("#define(\\s)+(LVAR([A-Za-z0-9_])+)", scriptArea.getText(), 2);

    String[] arr = new String[list.size()];
    // toArray fills the array already sized to the list and returns it.
    arr = (String[]) list.toArray(arr);

    AutoCompletionList al = new AutoCompletionList(arr);
    AutoCompleter ac = new AutoCompleter(al, "LVAR");

    JDialog dialog = new VariableListDialog(this, scriptArea, ac);
    dialog.setLocation(scriptArea.getPointAtCaret());
    dialog.setVisible(true);
  }


  /**
   * Creates the shared clip dialog on first use; later calls show it again, or only focus it when
   * it is already visible.
   */
  void showCustomClipDialog(){

    if (InsertDialog.isInitialized()) {
      InsertDialog id = InsertDialog.getInstance();

      if (id.isVisible()) {
        id.requestFocus();
      } else {
        GuiUtils.showDialog(this, id, false);
      }
    } else {
      InsertDialog.inititalizeInstance(this, this);
      GuiUtils.showDialog(this, InsertDialog.getInstance(), false);
    }
  }


  /**
   * The cast requires the document to be a jeditarea SyntaxDocument, which switchDocument also
   * assumes.
   */
  void updateAutoIndentState() {
    ((SyntaxDocument) scriptArea.getDocument()).setAutoIndent(autoIndent.isSelected());
  }


  /**
   * Only the field changes; the new encoding applies to the next load or save in any tab.
   */
  void setEncoding(String encoding){
    currentEncoding = encoding;
  }


  /**
   * Runs the batch file with two more arguments, the file's base name and its folder:
   * C:\fallout\scripts\test.ssl gives "test" and "C:\fallout\scripts". It needs a saved file and a
   * non-empty batch path, and the output appears in a non-modal text dialog.
   */
  void executeBatchFile(){

    if(scriptArea.getAssociatedFile() == null || "".equals(batchPath)){
      GuiUtils.showInfoDialog(this, "You need to set your batch path and save this file first", "Error");
      return;
    }

    String filePath = scriptArea.getAssociatedFile().getName();
    // lastIndexOf keeps any earlier dots, so "my.test.ssl" becomes "my.test"; a name without a dot
    // is rejected.
    int dotPos = filePath.lastIndexOf('.');

    if(dotPos < 0){
      GuiUtils.showInfoDialog(this, "File has no type extension", "Error");
      return;
    }

    //filePath now without extension
    filePath = filePath.substring(0, dotPos);

    String longPath = scriptArea.getAssociatedFile().getAbsolutePath();
    // Cutting the absolute path at its last separator leaves the containing folder.
    int slashPos = longPath.lastIndexOf(File.separatorChar);

    if(slashPos < 0){
      GuiUtils.showInfoDialog(this, "File has no superdirectory", "Error");
      return;
    }

    //longPath now the containing directory, eg. C:\fallout\scripts\test.ssl => C:\fallout\scripts
    longPath = longPath.substring(0, slashPos);

    try {
      // The batch path, the base name and the directory go to the batch file as separate
      // arguments, so none of them needs quoting.
      Process process = Runtime.getRuntime().exec(new String[] {getBatchPath(), filePath, longPath});

      ProcessIOHandler handler = new ProcessIOHandler(process);
      TextDialog dialog = new TextDialog(this, "Output", handler.getOutputAsString());
      GuiUtils.showDialog(this, dialog, false);

    } catch (IOException e) {
      e.printStackTrace();
      // Any IOException inside the try is reported with the batch path that was used.
      GuiUtils.showInfoDialog(this, new StringBuffer("Unable to run the batch file ").append(getBatchPath()).toString(), "Error");
    }

  }


  /**
   * A cancelled prompt returns null and keeps the old path; an empty answer stores "", which
   * executeBatchFile treats as unset.
   */
  void updateBatchPath(){
    String path = JOptionPane.showInputDialog("Path to batch file: ", getBatchPath());

    if(path != null) {
      setBatchPath(path);
    }
  }


  /**
   * Runs on every tab change. It repoints scriptPane and scriptArea at the selected tab, then
   * brings the shared widgets in line with that tab: the file chooser's folder and selection, the
   * auto-indent check box and the syntax radio items.
   */
  void switchDocument() {
    //purge the cached fonts.
    DscriptConstants.purgeFontCache();

    scriptPane = (ScriptPanel) tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
    scriptArea = scriptPane.getArea();

    // For an untitled tab, a null directory sends the chooser to the user's default folder, and
    // the selection becomes the shared empty file.
    if(scriptArea.getAssociatedFile() == null){
      filechooser.setCurrentDirectory(null);
      filechooser.setSelectedFile(DscriptConstants.EMPTY_FILE);
    }else{
      filechooser.setCurrentDirectory(scriptArea.getAssociatedFile().getParentFile());
      filechooser.setSelectedFile(scriptArea.getAssociatedFile());
    }

    SyntaxDocument scriptDoc = (SyntaxDocument) scriptArea.getDocument();

    autoIndent.setSelected(scriptDoc.isAutoIndent());

    TokenMarker tm = scriptArea.getDocument().getTokenMarker();

    // Any marker that is neither null, SSL nor Java selects the C item.
    if(tm == null) {
      noSyntax.setSelected(true);
    }else if(tm instanceof SslTokenMarker){
      falloutSyntax.setSelected(true);
    }else if(tm instanceof JavaTokenMarker){
      javaSyntax.setSelected(true);
    }else{
      cSyntax.setSelected(true);
    }

    // Focus returns to the text so typing goes to the newly selected tab.
    scriptArea.requestFocus();
  }


  void openNewFileTab() {
    // Each new tab gets a fresh area that shares defaultOptions.
    tabbedPane.addPanel("Untitled", new ScriptPanel(new ScriptAreaFileMap(null, defaultOptions)));
    // addPanel selects the new tab, so the change listener points scriptArea at it; the focus is
    // asked for after the tabbed pane's layout, which would otherwise hand it to the tab's panel.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        scriptArea.requestFocus();
      }
    });
  }

  /**
   * Inserts the declarations built by CommentParser at the caret, leaving the rest of the text as
   * it was.
   */
  void declareAllProcedures(){
    scriptArea.insertAtCaretPosition(CommentParser.getDeclarations(scriptArea.getText()).toString());
  }

  /**
   * CommentParser reports whether every comment parsed, and leaves its result in a buffer read
   * through getBuff, so getBuff is read only after stripComments. On success, or when the user
   * accepts the warning about malformed comments, the trimmed result replaces the whole document.
   */
  void stripComments(){
      if(CommentParser.stripComments(scriptArea.getText())){
        scriptArea.setNewText(CommentParser.getBuff().toString().trim());
      }else{
          // Any answer but yes, including closing the dialog, cancels.
          if(GuiUtils.yesNoDialog(this, "Some of the comments were malformed." +
              " Completing this operation may cause loss of data. Continue anyway?", "Dscript") != JOptionPane.YES_OPTION){
            return;
          }

        scriptArea.setNewText(CommentParser.getBuff().toString().trim());
      }
  }

  /**
   * Titles the selected tab with its file's name, or "Untitled" when the area has no file.
   */
  void updateFileName(){
    tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),
        scriptArea.getAssociatedFile() != null ? scriptArea.getAssociatedFile().getName() : "Untitled");
  }

  /**
   * Replaces the whole text with its convertLineFeedsToWin form, then confirms with a dialog.
   */
  void removeSoftLines(){
    scriptArea.setNewText(StringUtils.convertLineFeedsToWin(scriptArea.getText()));
    GuiUtils.showInfoDialog(this, "Soft lines converted!", "Dscript");
  }

  /**
   * Replaces the whole text with its convertLineFeedsToUnix form, then confirms with a dialog.
   */
  void removeHardLines(){
    scriptArea.setNewText(StringUtils.convertLineFeedsToUnix(scriptArea.getText()));
    GuiUtils.showInfoDialog(this, "Hard lines converted!", "Dscript");
  }

  /**
   * super runs first so normal window handling still happens; on WINDOW_CLOSING the frame stays
   * open unless safeExit ends the program.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      safeExit();
    }
  }

  /**
   * Asks at most once, at the first dirty tab: yes ends the scan, any other answer returns and the
   * program keeps running. After that the clips, the recent-file list and the frame preferences
   * are saved before System.exit ends the VM.
   */
  void safeExit() {
    int i = 0;
    for (int size = tabbedPane.getTabCount(); i < size; i++) {
      ScriptPanel pane = (ScriptPanel) tabbedPane.getComponentAt(i);
      ScriptAreaFileMap area = pane.getArea();

      if(area.isDirty()) {
        if(GuiUtils.yesNoDialog(this, "You have not saved your work. Are you sure you want to quit?", "Dscript") != JOptionPane.YES_OPTION){
          return;
        }
        break;
      }
    }

      // An IllegalStateException from the clip dialog is ignored, so exiting goes on.
      try {
        InsertDialog.getInstance().saveClips();
      } catch (IllegalStateException e) {
        //do nothing
      }

    history.writeToFile(DscriptConstants.PATH_MANAGER.recentFile());

    MainFramePreferences mfp = new MainFramePreferences(this);
    mfp.saveFramePreferences();
    System.exit(0);
  }

  /**
   * Saves every tab that has a file and skips Untitled ones. A failing tab keeps its file and
   * dirty state, and its name goes on a list: two failures give "Error saving
   * files:\na.ssl\nb.ssl\n" in one dialog at the end.
   */
  void saveAllFiles(){
    String errors = "";

    int tabs = tabbedPane.getTabCount();

    for (int i = 0; i < tabs; i++) {
      ScriptPanel pane = (ScriptPanel) tabbedPane.getComponentAt(i);
      ScriptAreaFileMap area = pane.getArea();
      File scriptfile = area.getAssociatedFile();

      if (scriptfile != null) {
        try {
          // Same line-feed rule as saveFile.
          String toWrite = autoConvertLineFeeds.isSelected() ? StringUtils.convertLineFeedsToWin(area.getText()) : area.getText();
          FileOperations.writeString(toWrite, scriptfile, currentEncoding);

          // Status text and tab color are set on this tab's own panel and index, not on the
          // selected tab.
          pane.setStatusText(new StringBuffer("Saved ").append(dateForm.format(new Date())).append(" ").toString());

          area.setDirty(false);
          area.getUndo().discardAllEdits();

          tabbedPane.setForegroundAt(i, Color.black);

        } catch (FileNotFoundException e) {
          errors = new StringBuffer(errors).append(scriptfile.getName()).append("\n").toString();
        } catch (UnsupportedEncodingException e) {
          errors = new StringBuffer(errors).append(scriptfile.getName()).append("\n").toString();
        } catch (IOException e) {
          errors = new StringBuffer(errors).append(scriptfile.getName()).append("\n").toString();
        }
      }
    }

    if (errors.length() > 0) {
      GuiUtils.showInfoDialog(this, new StringBuffer("Error saving files:\n").append(errors).toString(), "Files could not be saved");
    }
  }

  /**
   * Saves to the tab's file without asking; an untitled tab falls back to the save dialog.
   */
  void saveFileNoDialog() {
    if (scriptArea.getAssociatedFile() != null){
      saveFile(scriptArea.getAssociatedFile(), scriptArea, currentEncoding);
      return;
    }

    int saveNow = filechooser.showSaveDialog(this);

    if (saveNow == JFileChooser.APPROVE_OPTION) {
      saveFile(filechooser.getSelectedFile(), scriptArea, currentEncoding);
    }
  }

  /**
   * Always asks, so this serves as Save As; the chooser starts at the file that switchDocument
   * selected.
   */
  void saveFileWithDialog() {
    int saveNow = filechooser.showSaveDialog(this);

    if (saveNow == JFileChooser.APPROVE_OPTION) {
      saveFile(filechooser.getSelectedFile(), scriptArea, currentEncoding);
    }
  }

  /**
   * A dirty tab needs confirmation first. The chosen file is added to the history only if not
   * already there, then its text replaces the current tab's text.
   */
  void loadFileWithDialog(){
    if(scriptArea.isDirty() && loadIsCancelled()){
      return;
    }

    int loadNow = filechooser.showOpenDialog(this);

    if (loadNow == JFileChooser.APPROVE_OPTION) {
      File file = filechooser.getSelectedFile();

      if(!history.containsFile(file)){
        history.addFile(file);
      }

      loadFile(file, scriptArea, currentEncoding);
    }
  }

  /**
   * Public entry for loading into the current tab, with the same dirty check; selecting the file
   * in the chooser makes a later Save As start at it.
   */
  public void loadFileInCurrentTab(File f) {
    if(scriptArea.isDirty() && loadIsCancelled()){
      return;
    }

    filechooser.setSelectedFile(f);
    loadFile(f, scriptArea, currentEncoding);
  }

  /**
   * Returns true unless the user answers yes.
   */
  private boolean loadIsCancelled() {
    // Any answer but yes, including closing the dialog, cancels.
    if(GuiUtils.yesNoDialog(this, "The file has been edited. Lose your changes and load another file anyway?",
        "Dscript") != JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

  /**
   * On success the area is tied to the file and marked clean. On any failure an error dialog shows
   * and the area loses its file, so the next plain Save opens the save dialog.
   */
  void saveFile(File file, ScriptAreaFileMap area, String encoding) {

    try {
      // With auto conversion on, the text goes through convertLineFeedsToWin before writing;
      // otherwise it is written as it is.
      String toWrite = autoConvertLineFeeds.isSelected() ? StringUtils.convertLineFeedsToWin(area.getText()) : area.getText();
      FileOperations.writeString(toWrite, file, encoding);
      scriptPane.setStatusText(new StringBuffer("Saved ").append(dateForm.format(new Date())).append(" ").toString());
      updateFileState(file, area);

    } catch (FileNotFoundException e) {
      GuiUtils.showInfoDialog(this, "Unable to save file. File may be read only.", "File not found error.");
      area.setAssociatedFile(null);
    } catch (UnsupportedEncodingException e) {
      GuiUtils.showInfoDialog(this, "Your locale does not support the specified encoding.", "Unsupported encoding error.");
      area.setAssociatedFile(null);
    } catch (IOException e) {
      GuiUtils.showInfoDialog(this, "An unexpected error occurred while writing the file. File not written.", "IO error.");
      area.setAssociatedFile(null);
    }
  }

  /**
   * setAssociatedFile must come before updateFileName, which reads the file back to title the tab;
   * dropping the undo history stops undo from stepping back past the state just loaded or saved.
   */
  private void updateFileState(File file, ScriptAreaFileMap area) {
    area.setAssociatedFile(file);
    area.setDirty(false);
    updateFileName();

    scriptArea.getUndo().discardAllEdits();
    tabbedPane.setForegroundAt(tabbedPane.getSelectedIndex(), Color.black);
  }

  /**
   * Reads the file in the given encoding, converts line feeds if that option is on, replaces the
   * area's text and ties the area to the file. The syntax marker is then chosen from the
   * lower-cased name, and switchDocument updates the shared widgets to match.
   */
  void loadFile(File file, ScriptAreaFileMap area, String encoding) {
    try {
      String input = FileOperations.readString(file, encoding);

      if(autoConvertLineFeeds.isSelected()) {
        input = StringUtils.convertLineFeedsToUnix(input);
      }

      area.setNewText(input);

      scriptPane.setStatusText(new StringBuffer("Opened ").append(dateForm.format(new Date())).append(" ").toString());
      // Bookmarks from the previous text are removed along with it.
      scriptPane.clearBookMarks();

      updateFileState(file, area);
      area.requestFocus();

      // Lower-casing makes the match ignore case: "TEST.SSL" and "defs.H" both get the Fallout
      // marker, ".c" gets C, ".java" gets Java, and any other name turns highlighting off.
      String filename = file.getName().toLowerCase();

      if (filename != null) {
        if(filename.endsWith(".ssl") || filename.endsWith(".h")) {
          setFalloutSyntaxMarker();
        } else if(filename.endsWith(".c")) {
          setCSyntaxMarker();
        } else if(filename.endsWith(".java")) {
          setJavaSyntaxMarker();
        }else{
          setSyntaxMarkerOff();
        }
      }

      switchDocument();

    } catch (FileNotFoundException e) {
      // The read fails before setNewText, so the old text stays; only the link to a file is
      // dropped.
      GuiUtils.showInfoDialog(this, "Unable to load file. File not found.", "File not found error.");
      area.setAssociatedFile(null);
    } catch (UnsupportedEncodingException e) {
      GuiUtils.showInfoDialog(this, "Your locale does not support the specified encoding.", "Unsupported encoding error.");
      area.setAssociatedFile(null);
    } catch (IOException e) {
      GuiUtils.showInfoDialog(this, "An unexpected error occurred while reading the file. File not read.", "IO error.");
      area.setAssociatedFile(null);
    }
  }

  /**
   * The font cache is purged after the painter's font changes, as switchDocument also does on
   * every tab change.
   */
  private void setCurrentFont(Font f) {
    scriptArea.getPainter().setFont(f);
    DscriptConstants.purgeFontCache();
    scriptArea.repaint();
  }

  void showAboutDialog() {
    // The About dialog is shown modal, unlike the options, clip and base converter dialogs.
    AboutDialog dlg = new AboutDialog(this, makeIcon("dscriptlogo.GIF"), "Dscript scripting tool V1.4");
    GuiUtils.showDialog(this, dlg, true);
  }

  void addScriptToHeader() {
    GuiUtils.showDialog(this, new ListLocationDialog(this), true);
  }

  void editOptions() {
    // Edits the shared defaultOptions in a non-modal dialog.
    EditorOptionsDialog dlg = new EditorOptionsDialog(this, defaultOptions, DscriptConstants.STYLES);
    GuiUtils.showDialog(this, dlg, false);
  }

  void setBackgroundColor() {
    // A cancelled chooser returns null and the color stays; only the current area's painter
    // changes.
    Color color = JColorChooser.showDialog(this, "Change color", scriptArea.getPainter().getBackground());

    if (color != null) {
      scriptArea.getPainter().setBackground(color);
    }
  }

  void showBaseConvertDialog() {
    BaseConverterDialog dlg = ConverterSingleton.getInstance();

    if (dlg.isVisible()) {
      dlg.requestFocus();
    } else {
      GuiUtils.showDialog(this, dlg, false);
    }
  }

  /**
   * When the dialog opens, a non-empty selection becomes its search text; an empty selection
   * leaves the text it had before.
   */
  void showFindDialog() {
    DscriptFindDialog dlg = DscriptFindDialog.getInstance();

    if (dlg.isVisible()) {
      scriptArea.requestFocus();
      dlg.requestFocus();
    } else {
      scriptArea.requestFocus();

      if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
        dlg.setFindText(scriptArea.getSelectedText());
      }

      dlg.setVisible(true);
    }
  }

  void showSearchDialog() {
    DscriptFileViewer dlg = DscriptFileViewer.getInstance();

    if (dlg.isVisible()) {
      dlg.requestFocus();
    } else {
      dlg.setLocation(dlg.getPreferredLocation());
      dlg.setVisible(true);
    }
  }

  /**
   * Opens a new tab and loads the readme there, always as Cp1252. Highlighting is then turned off,
   * overriding any marker loadFile chose from the name, and switchDocument selects the Off item.
   */
  void showReadme() {
    openNewFileTab();
    loadFile(DscriptConstants.PATH_MANAGER.readmeFile(), scriptArea, "Cp1252");
    scriptArea.setTokenMarker(null);
    switchDocument();
  }

  public String getHeaderPath() {
    return headerPath;
  }

  public void setHeaderPath(String path) {
    headerPath = path;
  }

  public String getListPath() {
    return listPath;
  }

  public void setListPath(String path) {
    listPath = path;
  }

  /**
   * Returns the instance built during class initialization.
   */
  public static MainFrame getInstance() {
    return instance;
  }

  /**
   * This and the following EditorInterface methods each forward to the area of the tab selected at
   * call time.
   */
  public void insertText(String text, int pos) {
    scriptArea.insert(text, pos);
  }

  public String getText() {
    return scriptArea.getText();
  }

  public void setText(String text) {
    scriptArea.setText(text);
  }

  public int getCaretPosition() {
    return scriptArea.getCaretPosition();
  }

  public void setCaretPosition(int pos) {
    scriptArea.setCaretPosition(pos);
  }

  public int getSelectionStart() {
    return scriptArea.getSelectionStart();
  }

  public void setSelectionStart(int start) {
    scriptArea.setSelectionStart(start);
  }

  public int getSelectionEnd() {
    return scriptArea.getSelectionEnd();
  }

  public void setSelectionEnd(int end) {
    scriptArea.setSelectionEnd(end);
  }

  /**
   * Maps to the area's setSelectedText.
   */
  public void replaceSelection(String text) {
    scriptArea.setSelectedText(text);
  }

  public String getSelectedText() {
    return scriptArea.getSelectedText();
  }

  public String getText(int offset, int length) throws BadLocationException {
    return scriptArea.getText(offset, length);
  }

  /**
   * Delegates to the current tab's panel.
   */
  public void switchMode() {
    scriptPane.switchAreaMode();
  }

  public AbstractAction getKillAction() {
    return killAction;
  }

  public AbstractAction getUndoAction() {
    return undoAction;
  }

  public AbstractAction getRedoAction() {
    return redoAction;
  }

  public AbstractAction getYankAction() {
    return yankAction;
  }

  public AbstractAction getNextTabAction() {
    return nextTabAction;
  }

  public AbstractAction getSelectAllAction() {
    return selectAllAction;
  }

  public AbstractAction getEncloseInIfAction() {
    return encloseInIf;
  }

  public AbstractAction getExtractProcedureAction() {
    return extractProcedureAction;
  }

  public AbstractAction getCopyAction() {
    return copyAction;
  }

  public AbstractAction getCutAction() {
    return cutAction;
  }

  public AbstractAction getPasteAction() {
    return pasteAction;
  }

  public AbstractAction getInvertCaseAction() {
    return invertCaseAction;
  }

  public AbstractAction getLowerCaseAction() {
    return lowerCaseAction;
  }

  public AbstractAction getTitleCaseAction() {
    return titleCaseAction;
  }

  public AbstractAction getUpperCaseAction() {
    return upperCaseAction;
  }

  /**
   * The value follows the selected tab, so a reference kept across a tab switch still points at
   * the old tab's area.
   */
  public ScriptAreaFileMap getScriptArea() {
    return scriptArea;
  }

  /**
   * Builds a plain item whose behavior comes from a listener added later, setting text, mnemonic
   * and accelerator in one call.
   */
  private static JMenuItem makeMenuItem(String text, char mnemonic, KeyStroke accelerator) {
    JMenuItem item = new JMenuItem(text);
    item.setMnemonic(mnemonic);
    item.setAccelerator(accelerator);

    return item;
  }

  /**
   * setText after construction overrides the name taken from the action, which matters for the
   * file actions with empty names.
   */
  private static JMenuItem makeMenuItem(AbstractAction action, String text, char mnemonic, KeyStroke accelerator) {
    JMenuItem item = new JMenuItem(action);
    item.setText(text);
    item.setMnemonic(mnemonic);
    item.setAccelerator(accelerator);

    return item;
  }

  /**
   * The tooltip carries the label, because the file actions give their buttons an empty name.
   */
  private static JButton makeButton(AbstractAction action, String tooltip, Icon icon) {
    JButton button = new JButton(action);
    button.setToolTipText(tooltip);
    button.setIcon(icon);

    return button;
  }

  private static ImageIcon makeIcon(String resourceName) {
    // Resources are looked up next to this class; a missing one gives ImageIcon a null URL.
    return new ImageIcon(MainFrame.class.getResource(resourceName));
  }

  public JFileChooser getFilechooser() {
    return filechooser;
  }

  public String getBatchPath() {
    return batchPath;
  }

  public void setBatchPath(String path) {
    batchPath = path;
  }

  /**
   * Returns the shared options object itself, not a copy.
   */
  public EditorOptions getDefaultEditorOptions() {
    return defaultOptions;
  }
}
