/*
 * Provides a JEditTextArea for one script file that tracks unsaved changes, records undoable edits
 * and offers command help. Document listeners set the dirty flag and feed the UndoManager, while
 * key bindings open a completion dialog (F1) or a command info dialog (F2), or toggle overwrite
 * mode (Insert). Typing an opening parenthesis after a name found in DscriptConstants.COMMANDS
 * shows that command's arguments in a screen popup below the caret. The completion dialog forwards
 * keys back to the area and rewrites the word it was opened on. A right-click menu, built on first
 * use, enables its selection-based items only when text is selected.
 */
package com.telbevel.dscript.main;

import com.telbevel.dscript.AutoCompleter;
import com.telbevel.dscript.AutoCompletionList;
import com.telbevel.dscript.CommandInfoDialog;
import com.telbevel.fallout.SslTokenMarker;
import com.telbevel.utils.GuiUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

import org.syntax.jedit.InputHandler;
import org.syntax.jedit.JEditTextArea;
import jeditarea.SyntaxDocument;
import org.syntax.jedit.TextUtilities;

/**
 * Script editing text area bound to a file, with undo, auto completion
 * and command argument tool tips.
 */
public final class ScriptAreaFileMap extends JEditTextArea {
    /**
     * Created on the first mouse entry or right click over the painter and reused afterwards.
     */
    protected RightClickMenu menu = null;
    /**
     * Set by any insertion or removal in the document; only setDirty clears it.
     */
    private boolean dirty;
    private File associatedFile;
    /**
     * The argument tool tip currently shown, or null; at most one is kept open, because showing a
     * new one hides the previous one first.
     */
    private Popup pop = null;
    /**
     * Collects every undoable edit of the SyntaxDocument installed in the constructor; callers
     * drive undo and redo through getUndo.
     */
    private final UndoManager undo = new UndoManager();    
    /**
     * Built from the command names and shared with each CompleteDialog opened on this area.
     */
    private final AutoCompletionList completionList;
    
    public ScriptAreaFileMap(File file, EditorOptions opt) {
        super();
        completionList = new AutoCompletionList(DscriptConstants.COMMANDS.names);
        // The document is installed before the listeners below, since they attach to whatever
        // getDocument returns at that moment.
        setDocument(new SyntaxDocument());
        setTokenMarker(new SslTokenMarker());
        
        getInputHandler().addKeyBinding("F2", new InfoAction());
        getInputHandler().addKeyBinding("F1", new CompleteAction());
        getInputHandler().addKeyBinding("INSERT", new OverwriteAction());
        
        dirty = false;
        associatedFile = file;
        getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                undo.addEdit(e.getEdit());
            }
        });        
                
        // Attribute changes are ignored; only content insertions and removals mark the area dirty.
        getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e) { dirty = true; }
            public void removeUpdate(DocumentEvent e) { dirty = true; }
        });      
        
        setTabSize(opt.getTabSize());
        getPainter().addMouseListener(new ThisMouseListener());                                                
        getPainter().setFont(opt.getFont());
        getPainter().setStyles(DscriptConstants.STYLES);
        getPainter().setBackground(opt.getBackground());
        DscriptConstants.purgeFontCache();
        getPainter().setEOLMarkersPainted(false);
    }
    
    /**
     * The caret is moved back to the start after the whole text is replaced; the replacement is a
     * document change and so also reaches the dirty listener.
     */
    public void setNewText(String text) {
        setText(text);
        setCaretPosition(0);
    }
    
    public void insertAtCaretPosition(String text) {
        insert(text, getCaretPosition());
    }
    
    public void setTabSize(int size) {
        // The tab width is kept as a document property, and repaint redraws the text with the new
        // width.
        getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(size));
        repaint();       
    }
    
    public UndoManager getUndo() {
        return undo;
    }
    
    public boolean isDirty() {
        return dirty;
    }
    
    public void setDirty(boolean b) {
        dirty = b;
    }        
    
    public File getAssociatedFile() {
        return associatedFile;
    }
    
    public void setAssociatedFile(File file) {
        associatedFile = file;
    } 
    
    // Shows the argument tool tip after "(" following a known command,
    // hides it again on ")" or escape.
    public void processKeyEvent(KeyEvent e) {
        // The superclass handles the key first, so for a typed "(" the caret already sits after
        // it, and the word ending one position earlier is the command name.
        super.processKeyEvent(e);
        
        char c = e.getKeyChar();
        int k = e.getKeyCode();
        if (c == '(') {            
            String name = getWordNearPosition(getCaretPosition() - 1);
            // binarySearch needs COMMANDS.names sorted; a negative result means the word is not a
            // known command and nothing is shown.
            int index = Arrays.binarySearch(DscriptConstants.COMMANDS.names, name);
            if (index >= 0) {
                JToolTip argumentToolTip = new JToolTip();
                // Arguments are stored one per line; for example "int a\nint b" is shown as "int
                // a, int b".
                argumentToolTip.setTipText(DscriptConstants.COMMANDS.args[index].replaceAll("\n", ", "));
                Point p = getPointAtCaret();                
                // Any earlier tool tip is hidden first so that only one popup stays on screen.
                if (pop != null) {
                    pop.hide();
                    pop = null;
                }
                pop = PopupFactory.getSharedInstance().getPopup(this, argumentToolTip, p.x, p.y);
                pop.show();
            }
        } else if ((c == ')' || k == KeyEvent.VK_ESCAPE) && pop != null) {
            pop.hide();
            pop = null;
        }
        
        // unconsumed events are passed on to the main frame
        if (!e.isConsumed()) {
            // The event object itself is changed, so anything reading it afterwards sees MainFrame
            // as its source.
            e.setSource(MainFrame.getInstance());
        }
    }
    
    //--Actions-------------------------------------------------------
    
    // Opens the completion dialog for the word before the caret
    private class CompleteAction implements ActionListener, InputHandler.NonRepeatable, InputHandler.NonRecordable {
        CompleteAction() {}
        public void actionPerformed(ActionEvent event) {
            // Needs at least one character before the caret; at offset 0 there is no word to
            // complete.
            if (getCaretPosition() > 0) {                
                CompleteDialog d = new CompleteDialog(ScriptAreaFileMap.this);                 
                showDialogAtCaret(d);
                // Focus goes to the list so that its key listener receives the following
                // keystrokes.
                d.ac.requestFocus();               
            }
        }
    }
    
    // Shows command info dialog for the command at the caret
	private class InfoAction implements ActionListener, InputHandler.NonRepeatable, InputHandler.NonRecordable {
		InfoAction() {}
		public void actionPerformed(ActionEvent event) {
		    // Unlike the "(" case, the word must end exactly at the caret, so the caret has to be
		    // right after the command name; at offset 0 the empty word is searched.
		    String name = getWordNearPosition(getCaretPosition());
		    int index = Arrays.binarySearch(DscriptConstants.COMMANDS.names, name);
            if (index >= 0) {
                CommandInfoDialog d = new CommandInfoDialog(MainFrame.getInstance(), 
                        DscriptConstants.COMMANDS.names[index], 
                        DscriptConstants.COMMANDS.returns[index],
                        DscriptConstants.COMMANDS.args[index],
                        DscriptConstants.COMMANDS.descriptions[index]
                );
                showDialogAtCaret(d);  
            }			
		}
	}
    
    /**
     * Bound to Insert: toggles overwrite mode on this area, then lets MainFrame react to the
     * change.
     */
    private class OverwriteAction implements ActionListener, InputHandler.NonRepeatable, InputHandler.NonRecordable {
        OverwriteAction() {}
        
        public void actionPerformed(ActionEvent evt)	{
			setOverwriteEnabled(!isOverwriteEnabled());
            MainFrame.getInstance().switchMode();
		}
    }

    /**
     * Returns the screen point just below the caret's line: x comes from the caret's column and y
     * from the line's top. The point is converted from area to screen coordinates, then moved down
     * one font height so popups do not cover the line.
     */
    public Point getPointAtCaret() {
        int caretPosition = getCaretPosition();
        int lineOfCaret = getLineOfOffset(caretPosition);
        Point p = new Point(offsetToX(lineOfCaret, caretPosition - getLineStartOffset(lineOfCaret)), lineToY(lineOfCaret));
        SwingUtilities.convertPointToScreen(p, this);        
        p.y += getPainter().getFontMetrics().getHeight();
        return p;
    }
    
    // Takes a position in the text area and returns the word
    // ending at that position.
    private String getWordNearPosition(final int pos) {
        if (pos <= 0) {
            return "";
        }
        
        final int lineOfPos = getLineOfOffset(pos);
        final int lineStartOfPos = getLineStartOffset(lineOfPos);
        // Underscore is passed as an extra word character, so a name like a_b counts as one word.
        final int start = TextUtilities.findWordStart(getLineText(lineOfPos), pos - lineStartOfPos, "_");
        // Example: with the line starting at offset 100, pos 109 and the word starting at column
        // 2, start_offs is 102 and the 7 characters from 102 to 108 are returned.
        final int start_offs = lineStartOfPos + start;

        final String name = getText(start_offs, pos - start_offs);
        return name;
    }
    
    private void showDialogAtCaret(final JDialog d) {
        d.setLocation(getPointAtCaret());
        d.setVisible(true);
    }
    
    // Inserts directly into the document.
    public void insert(String str, int pos) {
        // Without a document the call does nothing; an invalid pos surfaces as
        // IllegalArgumentException carrying the original message.
        Document doc = getDocument();        
        if (doc != null) {
            try {
                doc.insertString(pos, str, null);
            } 
            catch (BadLocationException e){
                throw new IllegalArgumentException(e.getMessage());          
            }			    
        }
    }
  
    // Replaces the text between start and end directly in the document.
    public void replaceRange(String str, int start, int end) {   
        // Equal start and end are allowed and give a plain insertion.
        if (end < start) {
            throw new IllegalArgumentException("end before start: " + start + " " + end);
        }

        Document doc = getDocument();
        // An end one past the document length is pulled back to the length; for a 20-character
        // document, start 15 and end 21 remove the last 5 characters.
        end = ((end == doc.getLength() + 1) ? end - 1 : end);

        if (doc != null) {
            try {
            	// AbstractDocument.replace does the removal and insertion in one call; other
            	// documents get a remove followed by an insert at the same start.
            	if(doc instanceof AbstractDocument) {
            		((AbstractDocument)doc).replace(start, end - start, str, null);
            	}
            	else {
	                doc.remove(start, end - start);
	                doc.insertString(start, str, null);
            	}
            } catch (BadLocationException e) {
                throw new IllegalArgumentException(e.getMessage() + " pos: " + start + " " + end);
            }
        }
    }
    
    // Completion popup. Keys typed in the list are forwarded to the text
    // area, and the list is then filtered by the word being typed.
    static class CompleteDialog extends JDialog {
        /**
         * The list of matches; it receives focus, and its key listener drives the dialog.
         */
        AutoCompleter ac;
        /**
         * Absolute offset where the word being completed starts; fixed when the dialog opens.
         */
        int start_offs;
        /**
         * The text from start_offs up to the caret, refreshed after each forwarded key.
         */
        String str;
        final ScriptAreaFileMap map;
        
		public CompleteDialog(final ScriptAreaFileMap map) {
    	    super(MainFrame.getInstance());
    	    this.map = map;
    	    
    	    setUndecorated(true);

    	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            final int caretPosition = map.getCaretPosition();
            // The prefix runs from the word start to the caret, so text after the caret in the
            // same word is not part of it.
            start_offs = getWordStartPos(caretPosition);
            str = map.getText(start_offs, caretPosition - start_offs);
            ac = new AutoCompleter(map.completionList, str);

    	    ac.addKeyListener(new KeyListener() {
                public void keyPressed(final KeyEvent e) {
                    final int keyCode = e.getKeyCode();
                    // Enter accepts the selection; backspace is forwarded to the area as a key
                    // press.
                    if (keyCode == KeyEvent.VK_ENTER) {
                        insertAndDispose();
                    } else if (keyCode == KeyEvent.VK_BACK_SPACE) {
                        // Copies get the area as their source so it processes them like its own
                        // keys; the original event belongs to the list.
                        KeyEvent copy = cloneKeyEvent(e, KeyEvent.KEY_PRESSED);
                        map.processKeyEvent(copy);
                        updateList();                       
                    }
                }
                
                public void keyReleased(final KeyEvent e) {}

                public void keyTyped(final KeyEvent e) {
                    // Each typed character is inserted into the area, which also shows the
                    // argument tool tip on "(", and then the list is filtered again.
                    KeyEvent copy = cloneKeyEvent(e, KeyEvent.KEY_TYPED);
                    map.processKeyEvent(copy);
                    updateList();
                }

                private KeyEvent cloneKeyEvent(final KeyEvent e, int type) {
                    return new KeyEvent(map, type, System.currentTimeMillis(), 
                        e.getModifiers(), e.getKeyCode(), e.getKeyChar());
                }
            });

            JScrollPane scroll = new JScrollPane(ac);           
            getContentPane().add(scroll);
            
            GuiUtils.setDisposeOnEscape(this);
            GuiUtils.setDisposeOnFocusLost(this);  
            
    		// Sized to the list content before it is first shown.
    		pack();
        }

        protected void insertAndDispose() {
            // The selected entry replaces the partly typed word from its start up to the current
            // caret; the "no matches" placeholder row leaves the word as typed.
            if (map.completionList.getMatches(str).hasNext())
                map.replaceRange(((String)ac.getSelectedValue()), start_offs, map.getCaretPosition());
        	dispose();
        }

        protected void updateList() {
         	final int caretPosition = map.getCaretPosition();
            // Deleting back past the start of the word closes the dialog, and it is not packed
            // again.
            if (caretPosition < start_offs) {
                dispose();
                return;
            } else {
                str = map.getText(start_offs, caretPosition - start_offs);
            }
            // The list is filtered again by the new prefix, and the dialog is resized to fit it.
            ac.evaluate(str);
            pack();
        }
        
        private int getWordStartPos(final int caretPosition) {
            // Same computation as getWordNearPosition, but it returns the absolute start offset:
            // the column found by findWordStart plus the offset where the caret's line begins.
            return TextUtilities.findWordStart(map.getLineText(map.getLineOfOffset(caretPosition)), 
                    caretPosition - map.getLineStartOffset(map.getLineOfOffset(caretPosition)), "_") + 
                    map.getLineStartOffset(map.getLineOfOffset(caretPosition));
        }
    }
    
	// Handed to the text area, the menu shows on a right press instead of the caret moving there,
	// so the selection is still there for the menu's items.
	private void makeMenu() {
		menu = new RightClickMenu(this);
		setRightClickPopup(menu);
	}

	private class ThisMouseListener implements MouseListener {
	    ThisMouseListener() {}
	    
		/**
		 * The listener sits on the painter, so the point is in painter coordinates.
		 */
		public void mouseClicked(final MouseEvent e) { 
			if (SwingUtilities.isRightMouseButton(e)) {
				if (menu == null) {
					makeMenu();
				}
				final Point p = e.getPoint();
				// Items are enabled only while text is selected.
				menu.initAndShow(ScriptAreaFileMap.this, p.x, p.y);
			}
		}
		/**
		 * Building the menu when the mouse enters makes it available to the text area before the
		 * first right press.
		 */
		public void mouseEntered(final MouseEvent e) {
			if (menu == null) {
				makeMenu();
			}
		}
		public void mouseExited(final MouseEvent e) {}
		public void mousePressed(final MouseEvent e) {}
		public void mouseReleased(final MouseEvent e) {}
	}
    
    /**
     * Items wrap MainFrame's shared actions, so choosing one runs the same code as the main
     * frame's own commands.
     */
    private static final class RightClickMenu extends JPopupMenu {
        private final JMenuItem
        encloseIf,
        copy,
        paste,
        cut,
		kill,
        yank,
        extractProc,
        toUpperCase,
        toLowerCase,
        toInverseCase,
        toTitleCase;
       
        public ScriptAreaFileMap map;
        
        protected RightClickMenu(final ScriptAreaFileMap map) {
            this.map = map;
            
            this.copy = new JMenuItem(MainFrame.getInstance().getCopyAction());
            this.cut = new JMenuItem(MainFrame.getInstance().getCutAction());
            this.paste = new JMenuItem(MainFrame.getInstance().getPasteAction());
            this.kill = new JMenuItem(MainFrame.getInstance().getKillAction());
            this.yank = new JMenuItem(MainFrame.getInstance().getYankAction());
            this.encloseIf = new JMenuItem(MainFrame.getInstance().getEncloseInIfAction());
            this.extractProc = new JMenuItem(MainFrame.getInstance().getExtractProcedureAction());            
            this.toUpperCase = new JMenuItem(MainFrame.getInstance().getUpperCaseAction());
            this.toLowerCase = new JMenuItem(MainFrame.getInstance().getLowerCaseAction());
            this.toInverseCase = new JMenuItem(MainFrame.getInstance().getInvertCaseAction());
            this.toTitleCase = new JMenuItem(MainFrame.getInstance().getTitleCaseAction());
            
            add(this.cut);
            add(this.copy);
            add(this.paste);
            this.addSeparator();
            add(this.kill);
            add(this.yank);
            this.addSeparator();
            add(this.encloseIf);            
            add(this.extractProc);
            this.addSeparator();
            add(this.toUpperCase);
            add(this.toLowerCase);
            add(this.toInverseCase);
            add(this.toTitleCase);
        }
        
        /**
         * Every show, including one started by the text area's right-click handling, first enables
         * or disables the items by whether the selection start and end differ.
         */
        public void show(final Component c, final int x, final int y) {
            enableItems(map.getSelectionStart() != map.getSelectionEnd());
            super.show(c, x, y);
        }

        protected void initAndShow(final Component c, final int x, final int y) {
            if (map.getSelectionStart() == map.getSelectionEnd()) {
                enableItems(false);
            } else {
                enableItems(true);
            }
            show(c, x, y);
        }          

        /**
         * Paste and yank are not in this list, so a missing selection leaves them as they are.
         */
        protected void enableItems(final boolean b) {
            this.copy.setEnabled(b);
            this.cut.setEnabled(b);
            this.kill.setEnabled(b);
            this.encloseIf.setEnabled(b);
            this.extractProc.setEnabled(b);
            this.toUpperCase.setEnabled(b);
            this.toLowerCase.setEnabled(b);
            this.toTitleCase.setEnabled(b);
            this.toInverseCase.setEnabled(b);
        }
    }
}
