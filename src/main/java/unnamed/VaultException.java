package unnamed;

/**
 * Vault related exception. It contains an error code for the specific failure.
 *
 */
@SuppressWarnings("serial")
public final class VaultException extends Exception {

	/**
	 * Both constructors overwrite NONE with the code passed in, which may be null.
	 */
	private VaultErrorCode errorCode;
	
	{
		errorCode = VaultErrorCode.NONE;
	}
	
	public VaultException(String detailMessage, Throwable throwable, VaultErrorCode aErrorCode) {
		super(detailMessage, throwable);
		this.errorCode = aErrorCode;
	}
	
	public VaultException(String detailMessage, VaultErrorCode aErrorCode) {
		super(detailMessage);
		this.errorCode = aErrorCode;
	}
	
	public VaultErrorCode getErrorCode() {
		return this.errorCode;
	}
}
