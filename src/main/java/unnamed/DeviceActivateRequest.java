package unnamed;

/**
 * Registers the device (state 0): the answer brings the consumer key and secret, the realms and
 * the updates. Reports step 0.
 */
public final class DeviceActivateRequest extends OAuthRequest {
	public DeviceActivateRequest(Credentials credentials, OAuthStorage storage) {
		super(credentials, storage, "activate", 0);
	}

	@Override
	ResponseParser createParser() {
		return new ActivateResponseParser();
	}
}
