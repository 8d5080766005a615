package unnamed;

/**
 * An app upgrade offered by the sign-in server: token = isMandatory ("true"/"false"),
 * tokenSecret = summary text, realmId = download URL.
 */
public final class OAuthTokens {
	public String token;
	public String tokenSecret;
	public String realmId;
}
