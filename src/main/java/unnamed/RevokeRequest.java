package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Revokes the stored access token on the server. Reports step -1; every failure is 131.
 */
public final class RevokeRequest extends OAuthRequest {
	public RevokeRequest(Credentials credentials, OAuthStorage storage) {
		super(credentials, storage, "revoke", -1);
	}

	@Override
	void writeFields(XmlSerializer xml) throws IOException {
		field(xml, "accessToken", storage.getValue("access_token"));
	}

	@Override
	ResponseParser createParser() {
		return null;
	}

	@Override
	int errorCode(int code) {
		return 131;
	}
}
