/*
 * Stand-in for the old Facebook SDK's DialogError (com.facebook.android is not served for this
 * code): only the type the app's listeners name.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
