package unnamed;

/**
 * One company (realm) and app returned by the sign-in server. The fields are reused as
 * LoginManager.parseRealms describes: firstName = app name, lastName = EstimateEnabled,
 * email = isSampleFile, accessToken = appInstanceId, accessSecret = isSyncEnabled.
 */
public final class RealmInfo {
	public long id;
	public String name;
	public String firstName;
	public String lastName;
	public String email;
	public String accessToken;
	public String accessSecret;

	public RealmInfo() {
	}

	public RealmInfo(long id, String name) {
		this.id = id;
		this.name = name;
	}
}
