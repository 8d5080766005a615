package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Asks for the access token of the chosen realm (states 2 and 3). The answer's token, secret and
 * expiry go to storage. Reports step 3.
 */
public final class TokenRequest extends OAuthRequest {
	public TokenRequest(Credentials credentials, OAuthStorage storage) {
		super(credentials, storage, "token", 3);
	}

	@Override
	void writeFields(XmlSerializer xml) throws IOException {
		field(xml, "realmId", credentials.realmId != null ? credentials.realmId : storage.getPreference("realm"));
	}

	@Override
	ResponseParser createParser() {
		return new TokenResponseParser();
	}
}
