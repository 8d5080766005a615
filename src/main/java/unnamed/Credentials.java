package unnamed;

/**
 * What the OAuth requests send to identify the device and the user, and the realm chosen.
 */
public final class Credentials {
	public final String deviceId;
	public String username;
	public String password;
	public String realmId;

	public Credentials(String deviceId) {
		this.deviceId = deviceId;
	}
}
