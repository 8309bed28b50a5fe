/*
 * Accepts directories, and files whose text after the last dot, lowercased, is in a set the
 * constructor fills; the description shown by the chooser is built once from the extensions and an
 * optional label.
 */
package com.telbevel.swing;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of the given extensions,
 * compared without case.
 */
public class ExampleFileFilter extends FileFilter {

	/**
	 * Holds the extensions in lower case, which accept relies on when it lowercases each file's
	 * extension to look it up.
	 */
	private final Set extensions = new HashSet();
	private final String description;

	public ExampleFileFilter(String extension) {
		this(new String[] { extension }, null);
	}

	public ExampleFileFilter(String[] extensions, String description) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < extensions.length; i++) {
			this.extensions.add(extensions[i].toLowerCase());
			// From { "ssl", "txt" } this builds "*.ssl, *.txt", keeping the case the caller gave.
			list.append(i == 0 ? "*." : ", *.").append(extensions[i]);
		}
		// With the description "Scripts" the result is "Scripts (*.ssl, *.txt)"; with null it is
		// the bare list.
		this.description = description == null ? list.toString()
				: new StringBuffer(description).append(" (").append(list).append(")").toString();
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		// Only the part after the last dot counts, so "a.tar.gz" is matched by "gz"; a name with
		// no dot is rejected.
		int dot = name.lastIndexOf('.');
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
