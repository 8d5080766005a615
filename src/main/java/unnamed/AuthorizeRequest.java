package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Authorizes the user, or the stored access token when there is one (states 1 and 4). The answer
 * lists the realms and the updates. Reports step 1.
 */
public final class AuthorizeRequest extends OAuthRequest {
	public AuthorizeRequest(Credentials credentials, OAuthStorage storage) {
		super(credentials, storage, "authorize", 1);
	}

	@Override
	void writeFields(XmlSerializer xml) throws IOException {
		field(xml, "accessToken", storage.getValue("access_token"));
	}

	@Override
	ResponseParser createParser() {
		return new AuthorizeResponseParser();
	}
}
