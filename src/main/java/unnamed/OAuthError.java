/*
 * Holds a sign-in failure code and the optional details bundle, and turns them into text for the
 * user. Advice depends only on the code; the description and the extra text are read from the
 * bundle, with a fallback or null when the bundle or the key is missing.
 */
package unnamed;

import android.os.Bundle;

/**
 * A failed login step: the error code, the advice shown to the user, and the details that
 * LoginThread put in the bundle ("description" from the server, "exception" for the cause).
 */
public final class OAuthError {
	private final int code;
	private final Bundle details;

	public OAuthError(int code) {
		this(code, null);
	}

	public OAuthError(int code, Bundle details) {
		this.code = code;
		this.details = details;
	}

	public int getCode() {
		return code;
	}

	public String getAdvice() {
		switch (code) {
		// Code 100, LoginThread's generic failure, is not listed here and falls to the default
		// advice.
		case 101: case 102: case 103: case 104: case 105: case 106: case 111: case 124:
			return "The sign-in request was rejected. Please try again.";
		case 107: case 127: case 130:
			return "This device is no longer registered. Please sign in again.";
		case 128:
			return "Your session has expired. Please sign in again.";
		case 110:
			return "The sign-in server sent an answer that could not be read.";
		// Code 603 is LoginThread's network failure, so a failed connection gets the "could not be
		// reached" advice.
		case 112: case 134: case 603:
			return "The sign-in server could not be reached. Check the connection and try again.";
		case 131:
			return "The session could not be ended on the server.";
		case 132:
			return "The company file is a sample file and cannot be opened.";
		case 133:
			return "The company file has not finished syncing. Please try again later.";
		case 151:
			return "Your account has expired.";
		default:
			return "The sign-in service is not available right now. Please try again later.";
		}
	}

	public String getDescription() {
		String description = details == null ? null : details.getString("description");
		// Without a server description the text is generic, for example "Sign-in error 603".
		return description != null ? description : "Sign-in error " + code;
	}

	public String getExtra() {
		return details == null ? null : details.getString("exception");
	}
}
