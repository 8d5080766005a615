package unnamed;

/**
 * This class represents Ref info.
 */
public final class RefInfo {

	/**
	 * All fields start null until callers set them.
	 */
	public String name = null;
	
	public String type = null;	
	
	public String path = null;	
}
