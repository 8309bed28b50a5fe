/*
 * Keeps a bounded list of recently used files, oldest first, as items of a Swing menu, each
 * labelled with its path shortened to a fixed width. addFile appends an item and evicts the oldest
 * once the list passes maxitems, so the list and the menu hold the same items in the same order.
 * writeToFile saves one full path per line in that order, and initFromFile replays such a file
 * through addFile, so the order survives a save and reload. Clicking an item asks MainFrame's
 * shared instance to load that file into the current tab.
 */
package com.telbevel.dscript.main;

import com.telbevel.utils.FileOperations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A helper class that implements a simple file history menu
 *
 */
public class FileHistoryMenu extends JMenu
{
    private final int maxitems;
    private final int maxwidth;
    /**
     * Holds the menu's FileItem entries with the oldest at index 0, and eviction relies on that
     * order.
     */
    private final List list;

    public FileHistoryMenu(String label, int maxwidth, int maxitems) {
        super(label);
        this.maxwidth = maxwidth;
        this.maxitems = maxitems;
        list = new ArrayList();
    }

    /**
     * Duplicates are not skipped here. With maxitems 5, a sixth add removes the item at index 0
     * from both the list and the menu.
     */
    public void addFile(File f) {
        FileItem item = new FileItem(this, f);
	item.setText(pad(f));
	list.add(item);
	add(item);
	if (list.size()>maxitems) {
	    FileItem rem = (FileItem)list.remove(0);
	    remove(rem);
	}
    }

    public boolean containsFile(File f) {
	int sz = list.size();
	for (int i=0; i<sz; i++) {
	    FileItem tmp = (FileItem)list.get(i);
	    if (tmp.file.equals(f)) return true;
        }
	return false;
    }

    /**
     * A long path keeps its last maxwidth-3 characters after "...". With maxwidth 10, an
     * 18-character path becomes "..." plus its final 7 characters, 10 characters in all.
     */
    private String pad(File f) {
	String str = f.getPath();
	int len = str.length();
	if (len>maxwidth) {
	    str = new StringBuffer("...").append(str.substring(
                len-maxwidth+3, len)).toString();
	}
	return str;
    }

    public void writeToFile(File f) {
	int sz = list.size();
	StringBuffer sb = new StringBuffer(sz*10);
	for (int i=0; i<sz; i++) {
	    sb.append(((FileItem)list.get(i)).file.toString());
	    sb.append('\n');
	}
	try {
	    FileOperations.writeString(sb.toString(),f);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public void initFromFile(File f) {
	LineNumberReader reader = null;
	try {
	    reader = new LineNumberReader(new FileReader(f));
	    String line;
	    int count = 0;
	    // Reading stops after maxitems lines. An IOException ends the loop quietly, and entries
	    // added before it stay in the menu.
	    while ((line=reader.readLine())!=null && count<maxitems) {
		File file = new File(line);
		addFile(file);
                count++;
	    }
	} catch (IOException e) {
        } finally {
	    if (reader!=null) {
		try {
		    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();   
                }
	    }
	}
    }

    static class FileItem extends JMenuItem
    {
        final File file;
        final FileHistoryMenu menu;


	public FileItem(FileHistoryMenu menu, File f) {
            this.menu = menu;
	    this.file = f;
	    addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
			MainFrame.getInstance().loadFileInCurrentTab(file);
                }
            });
        }
    }
}
