/*
 * Wraps one ScriptAreaFileMap with a status bar that holds status text on the left, the mode label
 * and bookmark components in the middle, and a line:column indicator on the right. A caret
 * listener on the area keeps the indicator current. Bookmarks are numbered from 1, and each one
 * stores a document Position under its number as a document property, so the marked spot follows
 * later edits. clearBookMarks removes those properties and resets the numbering.
 */
package com.telbevel.dscript.main;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * This panel represents the code area for a single file.
 * It contains a text area and a status bar with status text, mode,
 * bookmarks and a line:column indicator.
 */
public final class ScriptPanel extends JPanel {
	
	private final ScriptAreaFileMap area; 	
    private final JLabel lineNumber;
    private final JLabel statusText;
    private final JLabel mode;
    private final JPanel statusBar;   
    /**
     * Middle strip of the status bar: a filler, the mode label, a filler, then one component per
     * bookmark.
     */
    private final JPanel mp;
    private static final Dimension FILLER = new Dimension(5,5);
    /**
     * Number the next bookmark will get; numbers 1 to bookMarkNr - 1 have been handed out.
     */
    private int bookMarkNr = 1;
       
	public ScriptPanel(final ScriptAreaFileMap area) {		
        super(new BorderLayout());
        
        this.statusBar = new JPanel(new BorderLayout());
        this.mp = new JPanel();
      
        BoxLayout b = new BoxLayout(mp, BoxLayout.X_AXIS);
        mp.setLayout(b);

        this.area = area;
        this.lineNumber = new JLabel("1:1");
        this.statusText = new JLabel("");
        this.mode = new JLabel("Insert");
             
        mp.add(Box.createRigidArea(FILLER)); 
        mp.add(mode);       
        mp.add(Box.createRigidArea(FILLER));
        
        area.addCaretListener(new CaretListener(){
            public void caretUpdate(CaretEvent e){
                updateLineNumber();
            }
         });

        statusBar.add(statusText, BorderLayout.WEST);
        statusBar.add(mp, BorderLayout.CENTER);
        statusBar.add(lineNumber, BorderLayout.EAST);
  
        add(area, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);
	}
 
    protected void updateLineNumber() {
        final int caretPos = area.getCaretPosition();
        int lineNum = area.getLineOfOffset(caretPos);
        int posNum = caretPos - area.getLineStartOffset(lineNum);
        StringBuffer sb = new StringBuffer(10);
        sb.append(++lineNum);
        sb.append(':');
        sb.append(++posNum);
        lineNumber.setText(sb.toString());
    }

	public ScriptAreaFileMap getArea() {
		return area;
	}
    
    public String getStatusText() {
        return statusText.getText();
    }
    
    public void setStatusText(String text) {
        statusText.setText(text);
    }

    public void setModeText(String text) {
        mode.setText(text);
    }

    public void clearBookMarks() {
        // Rebuilds the strip in the same order the constructor used, dropping all bookmark
        // components.
        mp.removeAll();
        mp.add(Box.createRigidArea(FILLER));
        mp.add(mode);
        mp.add(Box.createRigidArea(FILLER)); 

        Document doc = area.getDocument();
        // Clears each property key from 1 up to the last number handed out.
        for (int i = 1; i < bookMarkNr; i++) {	            
            doc.putProperty(new Integer(i), null);	            
        }
            
        bookMarkNr = 1;
        mp.revalidate();
        mp.repaint();
    }
    
    public void addBookmark(int pos) {
        final DscriptBookmark bm = new DscriptBookmark(area);
        // The number is taken before the position is created, so a failed createPosition skips it.
        bm.setValue(bookMarkNr++);
        
        try {
            Position p = area.getDocument().createPosition(pos);
            area.getDocument().putProperty(bm.getValue(), p);
            mp.add(bm);
            mp.revalidate();
            mp.repaint();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    public void switchAreaMode() {
        if (!area.isOverwriteEnabled()) {
            this.setModeText("Insert");
        } else {
            this.setModeText("Overwrite");
        }
    }
}
