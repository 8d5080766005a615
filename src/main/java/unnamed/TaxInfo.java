package unnamed;

/**
 * This class represents tax info
 */
public final class TaxInfo {	

	public String key = null;

	public String value = null;

	/**
	 * TaxLine uses this rate when AppConfig is not initialized.
	 */
	public float rate = 0;		
}
