package unnamed;

import java.util.ArrayList;

/**
 * VaultRegistry maintains a list of vaults in the current session of application.
 *
 */
public final class VaultRegistry {

	
	/**
	 * Static, so it lives for the whole process and is shared by all callers.
	 */
	private static ArrayList registry = new ArrayList();
	
    /**
     * Creates and registers a vault, replacing any vault registered under the same name.
     * @param aVaultName
     * @param aEntityName
     * @param aPin
     * @return the new vault
     */
    public static SecureVault register(String aVaultName, String aEntityName, String aPin) {
    	SecureVault vault = null;
    	
    	// The old vault with this name is closed and removed first, so at most one vault exists
    	// per name.
    	unregister(aVaultName);
    	vault = new SecureVault(aVaultName, aEntityName, aPin);
    	
    	registry.add(vault);
    	return vault;
    }
    
    /**
     * A null name returns false. Only the first vault with a matching name is closed and removed.
     */
    public static boolean unregister(String aVaultName) {
    	boolean bSuccess = false;
    
    	if (aVaultName != null) {
	    	for(int iIndex = 0; iIndex < registry.size(); iIndex++) {
	    		SecureVault vault = (SecureVault)registry.get(iIndex);
	    		if (vault != null && vault.getName().equals(aVaultName)) {
	    			vault.close();
	    			//remove vault from registry
	    			registry.remove(iIndex);
	    			bSuccess = true;
	    			// Stopping right after remove keeps the loop from skipping the element that
	    			// shifted into this index.
	    			break;
	    		}
	    	}
    	}
    	return bSuccess;
    }
    
    /**
     * Returns a registered vault by its name, or null if there is none.
     * @param aVaultName
     * @return SecureVault
     */
    public static SecureVault find(String aVaultName) {
    	SecureVault accessor = null;
    	// Returns the first match. A null name never matches and yields null.
    	for(int iIndex = 0; iIndex < registry.size(); iIndex++) {
    		accessor = (SecureVault)registry.get(iIndex);
    		if (accessor != null && accessor.getName().equals(aVaultName)) {
    			break;
    		} else {
    			accessor = null;
    		}
    	}
    	return accessor;
    }
}
