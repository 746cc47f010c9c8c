/*
 * Stand-in for the old Facebook SDK's FacebookError (com.facebook.android is not served for this
 * code): only the type the app's listeners name.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
