/*
 * Holds four string arrays (names, args, descriptions, returns), stored by reference as passed, in
 * one Serializable object.
 */
package com.telbevel.dscript;

import java.io.Serializable;

public class ScriptCommands implements Serializable {
	public String[] names, args, descriptions, returns;
	
	public ScriptCommands(String[] names, String[] args, String[] descriptions, String[] returns) {
		this.names = names;
		this.args = args;
		this.descriptions = descriptions;
		this.returns = returns;
	}
}
