/*
 * Stand-in for the Parse SDK's ParseInstallation (the Parse push service can't be had here).
 * It records that the one installation of this process has been saved.
 */
package com.parse;

public class ParseInstallation {

	private static final ParseInstallation current = new ParseInstallation();

	private boolean saved;

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	/**
	 * Sets a flag only; Parse uploads the installation.
	 */
	public void save() throws ParseException {
		saved = true;
	}

	public boolean isSaved() {
		return saved;
	}
}
