/*
 * Stand-in for the Parse SDK's ParseException (the Parse push service can't be had here).
 * Only what the app calls: save() declares it.
 */
package com.parse;

public class ParseException extends Exception {

	/**
	 * Takes no error code, unlike Parse's.
	 */
	public ParseException(String message) {
		super(message);
	}
}
