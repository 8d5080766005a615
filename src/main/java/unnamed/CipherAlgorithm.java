/*
 * Enumerates the choices NONE, AES128, AES256 and SHA256, with no behaviour attached.
 */
package unnamed;

public enum CipherAlgorithm {

	NONE, 
	AES128, 
	AES256, 
	SHA256;
}
