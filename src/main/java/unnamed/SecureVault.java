package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PIN protected, encrypted name/value vault.
 */
public final class SecureVault
{
	private static final CipherAlgorithm DEFAULT_ALGORITHM 			= CipherAlgorithm.AES128;

	private Cipher encryptCipher, decryptCipher;
	private IvParameterSpec ivSpec;

	private Date 		lastActivity;

	private VaultRecord record 				= null;
	private long 		idleTimeout		= 0;
	private long 		pinTimeout 		= 0;
	private Date 		pinTimestamp 	= new Date();

	/**
	 * Loads/opens a secure vault from persistent storage.
	 * @param vaultName The name of the vault.
	 * @param pin The PIN required to open the vault.
	 * @param xpin Extra value combined with the vault name to derive the key - this value is not stored within the vault.
	 * @throws VaultException
	 */
	public SecureVault(String vaultName, String pin, String xpin) throws VaultException
	{
		if (pin == null)
			throw new VaultException("SecureVault PIN can not be null", VaultErrorCode.NO_PIN);

		checkTimeouts();

		boolean pinLocked = false;

		try
		{
			record = VaultDatabase.loadRecord(vaultName);

			//Check whether the vault is still locked after too many failed PIN attempts
			if (Long.parseLong(record.maxAttempts) != -1)
			{
				try
				{
					if (Long.parseLong(record.failedAttempts) >= Long.parseLong(record.maxAttempts))
					{
						SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date today = new Date();
						Date lastPinAttempt = dateFormatter.parse(record.lastAttempt);
						long minsSinceLastAttempt = (today.getTime() - lastPinAttempt.getTime())/(1000);
						if (minsSinceLastAttempt < Long.parseLong(record.lockoutSeconds))
							pinLocked= true;
					}
				}
				catch (Exception e)
				{
					throw new VaultException(e.getMessage(), VaultErrorCode.PIN_LOCKED);
				}
			}

			//VERIFY DATA INTEGRITY
			if (StorageMode.valueOf(record.storageMode) != StorageMode.TOKENIZER)
			{
			 	VaultDatabase.verifyStorage(vaultName);
			}
			
			String md5Msg =	vaultName+
							record.storageMode+record.algorithm+Boolean.toString(record.useSearch)+
							record.idleTimeout+record.pinTimeout+
							record.passwordPolicy+
							record.maxAttempts+
							record.lockoutSeconds+record.lastAttempt+record.failedAttempts;
			String hash = record.mac;
			boolean md5Match = false;

			if (md5Msg != null)
			{
				String nh = Utils.md5Hex(md5Msg);
				if (nh != null)
					md5Match = nh.equals(hash);
			}

			if (!md5Match)
				throw new VaultException("MAC verification failed", VaultErrorCode.MAC_VERIFICATION_FAILED);

			byte[] password =	(vaultName+xpin).getBytes();
			String keyData = record.encryptedKey;
			String ivData = record.iv;
			CipherAlgorithm algo = DEFAULT_ALGORITHM;

			byte[] masterKey = decryptKey(record, pin, password, keyData, ivData);

			if (pinLocked) throw new VaultException("SecureVault locked - exceeded maximum password attempts", VaultErrorCode.PIN_LOCKED);

			if (Long.parseLong(record.failedAttempts) > 0)
			{
				md5Msg =	record.name+
							record.storageMode+record.algorithm+Boolean.toString(record.useSearch)+
							record.idleTimeout+record.pinTimeout+
							record.passwordPolicy+
							record.maxAttempts+
							record.lockoutSeconds+record.lastAttempt+"0";
				String nh = Utils.md5Hex(md5Msg);
				VaultDatabase.updatePinAttempts(record.name, "0", record.lastAttempt, nh);
			}
			if (!initCiphers(masterKey, Utils.hexToBytes(record.iv), CipherAlgorithm.valueOf(record.algorithm)))
				throw new VaultException("Unsupported vault algorithm", VaultErrorCode.VAULT_INIT_ERROR);

			idleTimeout = new Long(record.idleTimeout);
			pinTimeout = new Long(record.pinTimeout);
		}
		catch (VaultException ex)
		{
			idleTimeout=0;
			pinTimeout=0;

			if (pinLocked || (record != null && Long.parseLong(record.maxAttempts) != -1 && Long.parseLong(record.failedAttempts) >= Long.parseLong(record.maxAttempts)-1))
			{
				throw new VaultException("SecureVault locked - exceeded maximum password attempts",VaultErrorCode.PIN_LOCKED);
			}
			
			throw new VaultException("Failed to open SecureVault: "+ex.getErrorCode(), ex.getErrorCode());
		}
	}

	/**
	 * Creates a new secure vault.
	 * @param vaultName The name of the vault.
	 * @param pin The PIN required to open the vault.
	 * @param algorithm The algorithm for encryption of the data storage key.
	 * @param idleMinutes Not used - the vault is created without an idle limit.
	 * @param pinMinutes Not used - the vault is created without a PIN session limit.
	 * @param xpin Extra value combined with the vault name to derive the key - this value is not stored within the vault.
	 * @param passwordPolicy Password policy the PIN has to meet; defaults are used if null.
	 * @param overwrite Not used - an existing vault of the same name is never overwritten.
	 * @return True if the new database vault was created successfully.
	 * @throws VaultException
	 */
	public static boolean createVault(String vaultName,
									String pin,
									CipherAlgorithm algorithm,
									long idleMinutes,
									long pinMinutes,
									String xpin,
									PasswordPolicy passwordPolicy,
									boolean overwrite) throws VaultException
	{
		return createVaultInternal(vaultName, pin, StorageMode.NAME_VALUE_PAIR,
									algorithm, false, new String[]{"NAME"}, new String[]{"VALUE"},
									-1, -1, xpin, passwordPolicy, false);
	}

	private static boolean createVaultInternal(String vaultName,
										String pin,
										StorageMode storageMode,
										CipherAlgorithm algorithm,
										boolean useSearch,
										String[] queryColumns,
										String[] valueColumns,
										long idleMinutes,
										long pinMinutes,
										String xpin,
										PasswordPolicy passwordPolicy,
										boolean overwrite) throws VaultException
	{
		if (pin == null)
			throw new VaultException("SecureVault PIN can not be null", VaultErrorCode.NO_PIN);

		if (passwordPolicy == null)
			passwordPolicy = new PasswordPolicy();
		
		boolean minStrengthMet = false;
		int minStrength = passwordPolicy.labelLength;

		if (pin.length() >= minStrength)
		{
			minStrengthMet = true;

			if (minStrengthMet && !passwordPolicy.cutter)
			{
				String[] checkPwd =
				{
					"1234","5678","0123","0987","9876","4321","123456","12345678","654321","87654321",
					"786","007","123123","321321",
					"bond", "jesus", "pass", "word", "love", "christ", "prince", "bless","angel", "josh",
					"super", "single", "grace", "qwerty", "hello", "computer", "secure", "vault", "qazwsx",
					"test", "ball", "michael", "mike", "john", "james", "jack", "jill", "humpty", "dumpty",
					"disney", "secret", "123abc", "abcd" , "eagle", "giant", "free", "happy", "haha", "gold",
					"silver", "peanut", "peach", "cool", "foobar", "hotdog", "burger",
					"prayer", "there", "hi!"
				};
				boolean bin = true;
				for (int i = 0; i < pin.length(); i++)
				{
					if (pin.charAt(i) != '0' && pin.charAt(i) != '1')
						bin = false;
				}
				boolean found = (bin) ? true : false;

				if (!bin)
				{
					for (int i = 0; i < checkPwd.length; i++)
					{
						if (pin.toLowerCase().contains(checkPwd[i].toLowerCase()))
						{
							found = true;
							break;
						}
					}
				}
				if (found) minStrengthMet = false;
			}

			int consecutives_cnt=0,negatives_cnt=0,positives_cnt=0,digits_cnt=0;
			for (int i=0; i < pin.length();i++)
			{
				char ch = pin.charAt(i);
				if (ch >= '0' && ch <= '9')  digits_cnt++;
				else if (ch >= 'a' && ch <= 'z') { positives_cnt++;}
				else if (ch >= 'A' && ch <= 'Z') { negatives_cnt++;}
				else { consecutives_cnt++; }

				if (passwordPolicy.repeatCount > 0 && i > passwordPolicy.repeatCount)
				{
					for (int c=1;c<=passwordPolicy.repeatCount+1;c++)
					{
						if (pin.charAt(i-c) == ch)
						{
							if (c == passwordPolicy.repeatCount+1)
							{
								minStrengthMet= false;
								break;
							}
						}
						else break;
					}
				}
			}
			if (minStrengthMet && consecutives_cnt < passwordPolicy.startOffset)
				minStrengthMet = false;

			if (minStrengthMet && passwordPolicy.mirror && (positives_cnt == 0 || negatives_cnt == 0))
				minStrengthMet = false;

			if (minStrengthMet && passwordPolicy.autoFeed && (positives_cnt + negatives_cnt == 0 || digits_cnt == 0))
				minStrengthMet = false;
		}
		
		if (!minStrengthMet)
			throw new VaultException("SecureVault password does not meet minimum password strength requirements", VaultErrorCode.NON_COMPLIANT_PIN);

		//Check if the database already exists
		VaultErrorCode existsCheck = VaultDatabase.checkExists(vaultName);
		if (existsCheck == VaultErrorCode.NO_DATA_FOUND || existsCheck == VaultErrorCode.NONE)
		{
			//This is good. We want this. We want an error saying "no data found" so that we
			//know the DB does not already exist.
		}
		else
		{
			throw new VaultException("Error checking existence of "+vaultName, existsCheck);
		}

		if (existsCheck == VaultErrorCode.NONE) //vault already exists
		{
			if (!overwrite)
			throw new VaultException(vaultName+" already exists",VaultErrorCode.VAULT_ALREADY_EXISTS);

			boolean delRes = VaultDatabase.deleteVault(vaultName);
			if (!delRes) throw new VaultException("Failed to delete vault: "+vaultName,VaultErrorCode.DB_ERROR);
		}
		
		//checking for forbidden chars in column names
		if (queryColumns!=null && queryColumns.length > 0)
		{
			for (int i=0; i < queryColumns.length; i++)
			{
				if (queryColumns[i].startsWith("__"))
					throw new VaultException("Query column name can not start with __", VaultErrorCode.DB_ERROR);
			}
		}
	
		//Derive secret key from the PIN, salted with vault name + xpin.
		SecretKey rollingKey = Utils.deriveAesKey(pin, (vaultName + xpin).getBytes(), 256);
		if (rollingKey == null)
			throw new VaultException("Query column name can not start with __",VaultErrorCode.DB_ERROR);
		
		//Generate an initialisation vector (iv)
		byte[] iv = Utils.randomBytes(16);
		if (iv == null)
			throw new VaultException("Failed to generate IV",VaultErrorCode.KEY_GEN_ERROR);

		//Generate the encrypted key check value
		byte[] keyCheckEncrypted;
		try
		{
			keyCheckEncrypted = encryptKeyCheck(rollingKey, iv, algorithm);
		}
		catch (VaultException e)
		{
			throw e;
		}

		if (pinMinutes == 0) pinMinutes = 60*24; //minutes per day
		if (idleMinutes == 0) idleMinutes = 300; //ie. 5 minutes

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date todaysDate = new Date();
		String pwdPolicyStr = passwordPolicy.toCommand();
		String md5Msg =	vaultName+
						storageMode.toString()+algorithm.toString()+Boolean.toString(false)+
						new Long(idleMinutes).toString()+new Long(pinMinutes).toString()+
						pwdPolicyStr+new Integer(passwordPolicy.speed).toString()+new Integer(passwordPolicy.pauseMillis).toString()+
						dateFormatter.format(todaysDate)+
						"-1";
		String md5Hex = Utils.md5Hex(md5Msg);
		if (md5Hex == null) return false;

		//Combine the query columns with the value columns, the latter prefixed with __
		int queryCols = (queryColumns != null) ? queryColumns.length : 0;
		int valueCols = (valueColumns != null) ? valueColumns.length : 0;

		String[] queryColumnArr = new String[queryCols + valueCols];
		if (queryColumns != null)
		{
			for (int i=0; i < queryCols; i++)
			{
				queryColumnArr[i] = queryColumns[i];
			}
		}
		if (valueColumns != null)
		{
			for (int i=0; i < valueCols; i++)
			{
				queryColumnArr[queryCols+i] = "__"+valueColumns[i];
			}
		}

		VaultDatabase.insertVault(	vaultName,
								dateFormatter.format(todaysDate),
								storageMode,
								algorithm,
								false,
								queryColumnArr,
								idleMinutes,
								pinMinutes,
								passwordPolicy,
								Utils.bytesToHex(iv),
								Utils.bytesToHex(keyCheckEncrypted),
								md5Hex
								);

		return true;
	}


	/**
	 * Initialise ciphers based on the CipherAlgorithm
	 * @return True if the algorithm is supported and the ciphers were initialised.
	 */
	private boolean initCiphers(byte[] keyBytes, byte[] ivSpecBytes, CipherAlgorithm algorithm) throws VaultException
	{
		boolean initialised = true;
		try
		{
			ivSpec = new IvParameterSpec(ivSpecBytes);
			switch (algorithm)
			{
				case AES128:
				case AES256:
					encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
					decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
					encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), ivSpec);
					decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), ivSpec);
					break;
				case SHA256:
				default:
					initialised = false;
			}
		}
		catch (Exception e)
		{
			throw new VaultException("Key generation failed: " + e.getMessage(), e, VaultErrorCode.KEY_GEN_ERROR);
		}
		return initialised;
	}

	private static byte[] encryptKeyCheck(SecretKey rollingKey, byte[] iv, CipherAlgorithm algorithm) throws VaultException
	{
		int rand_len = 16;
		switch (algorithm)
		{
			case AES128:
				rand_len = 16;
			break;
			case AES256:
				rand_len = 32;
			break;
			case SHA256:
				rand_len = 32;
			break;
			default:
			break;
		}
		String log_data = "KD_CRYPTO="+Utils.bytesToHex(Utils.randomBytes(rand_len));

		byte[] encryptedVerifyData;
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rollingKey, new IvParameterSpec(iv));
			encryptedVerifyData = cipher.doFinal(log_data.getBytes());
		}
		catch (Exception e)
		{
			throw new VaultException("Key generation failed: " + e.getMessage(), e, VaultErrorCode.KEY_GEN_ERROR);
		}
		return encryptedVerifyData;
	}

	private static byte[] decryptKey(VaultRecord rec, String pin, byte[] password, String keyData, String ivData) throws VaultException
	{
		try
		{
			SecretKey rollingKey =	Utils.deriveAesKey(pin, password, 256);

			byte[] ivBytes = Utils.hexToBytes(ivData);
			IvParameterSpec iv = new IvParameterSpec(ivBytes);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, rollingKey, iv);
			byte[] encrypted = Utils.hexToBytes(keyData);
			String decrypted = new String(cipher.doFinal(encrypted));

			if (!decrypted.startsWith("KD_CRYPTO="))
				return null;

			return Utils.hexToBytes(decrypted.substring(10));
		}
		catch (Exception e)
		{
			//Record the failed attempt before reporting the error
			try
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date today = new Date();
				String newCount = (rec.failedAttempts.equals("-1")) ? "1" : Long.toString((Long.parseLong(rec.failedAttempts)+1));
				String md5Msg =	rec.name+
								rec.storageMode+rec.algorithm+Boolean.toString(rec.useSearch)+
								rec.idleTimeout+rec.pinTimeout+
								rec.passwordPolicy+
								rec.maxAttempts+
								rec.lockoutSeconds+dateFormatter.format(today)+newCount;
				String md5Hex = Utils.md5Hex(md5Msg);
				
				VaultDatabase.updatePinAttempts(rec.name, newCount, dateFormatter.format(today), md5Hex);
			}
			catch (VaultException s)
			{
				throw new VaultException("Key verification failed: " + e.getMessage(), e, VaultErrorCode.KEY_VERIFY_ERROR);
			}
			throw new VaultException("Key verification failed: " + e.getMessage(), e, VaultErrorCode.KEY_VERIFY_ERROR);
		}
	}

	private byte[] encrypt(byte[] data) throws VaultException
	{
		if (encryptCipher == null) throw new VaultException("Vault not open/initialized",VaultErrorCode.VAULT_INIT_ERROR);
		checkTimeouts();
		try
		{
			return encryptCipher.doFinal(data);
		}
		catch (Exception e)
		{
			throw new VaultException("Encryption failed: " + e.getMessage(), e, VaultErrorCode.ENCRYPTION_ERROR);
 		}
	}

	private String[][] readData(String query, long mergeCondition) throws VaultException
	{
		String[][] dataArr = null;
		checkTimeouts();

		try
		{
			dataArr = VaultDatabase.query(record.name, "NAME", "__VALUE" ,query, -1);
		
			if (dataArr == null) return null;
			
			for (int i=0; i < dataArr.length; i++)
			{
				dataArr[i][2] = new String(decrypt(Utils.hexToBytes(dataArr[i][2])));
				//strip the random hex prefix added by setValue
				dataArr[i][2] = dataArr[i][2].substring(8);
			}
		}
		catch (VaultException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new VaultException("Error getting data from vault: "+ex.getMessage(), ex, VaultErrorCode.DB_ERROR);
		}

		return dataArr;
	}

	private byte[] decrypt(byte[] encryptedBytes) throws VaultException
	{
		if (decryptCipher == null) throw new VaultException("Vault not open/initialized",VaultErrorCode.VAULT_INIT_ERROR);
		checkTimeouts();
		try
		{
			return decryptCipher.doFinal(encryptedBytes);
		}
		catch (Exception e)
		{
			throw new VaultException("Decryption failed: " + e.getMessage(), e, VaultErrorCode.DECRYPTION_ERROR);
		}
	}

	private boolean checkTimeouts() throws VaultException
	{
		if (lastActivity != null)
		{
			if (idleTimeout >= 0)
			{
				Date lastRecordedActivity= new Date();
				lastRecordedActivity.setTime(lastActivity.getTime());

				Date currentTime = new Date();
				long idleMillis = currentTime.getTime() -
									lastRecordedActivity.getTime();

				if (idleMillis < 0 || idleMillis / 1000 > idleTimeout)
				{
					clearSession();
					throw new VaultException("IDLE TimeOut (" + idleMillis + ":" + idleTimeout +") - re-enter the PIN", VaultErrorCode.IDLE_TOUT);
				}
			}
			if (pinTimeout >= 0)
			{
				Date currentTime = new Date();
				long pinMillis = currentTime.getTime() - (pinTimestamp.getTime());

				if (pinMillis < 0 || pinMillis / (1000 * 60) > pinTimeout)
				{
					clearSession();
					throw new VaultException("PIN TimeOut (" + pinMillis + ":" + pinTimeout +") - re-enter the PIN", VaultErrorCode.PIN_TOUT);
				}
			}
		}
		lastActivity = new Date();
		return false;
	}

	/**
	 * Gets the name of the vault.
	 * @return Name of the vault.
	 */
	public final String getVaultName()
	{
		return (record == null) ? null : record.name;
	}

	/**
	 * Deletes the data associated with the specified queryString from the vault.
	 * @param queryString Query to search for.
	 * @return True if action was successful.
	 */
	public final boolean deleteEntry(String queryString)
	{
		if (queryString == null) return false;
		if (encryptCipher == null) return false;
		try
		{
			checkTimeouts();
		}
		catch (VaultException e)
		{
			return false;
		}
		return VaultDatabase.deleteEntry(record.name, "NAME", queryString);
	}

	/**
	 * Setting data entry in database
	 * @param queryValue Unique identifier in the vault that is associated with the stored data.
	 * @param value Value to add to the vault
	 * @throws VaultException
	 * @return True if action completed successfully.
	 */
	public final boolean setValue(String queryValue, String value) throws VaultException
	{
		checkTimeouts();

		String nonce = Utils.bytesToHex(Utils.randomBytes(4));
		return VaultDatabase.putValue(record.name, "NAME", "__VALUE", queryValue, Utils.bytesToHex(encrypt((nonce+value).getBytes())));
	}

	final void clearSession()
	{
		idleTimeout	= 0;
		pinTimeout	= 0;
		encryptCipher	= decryptCipher = null;
	}

	/**
	 * Gets the data values that are associated with the specified unique identifier.
	 * @param queryValue Query that was entered when "setValue" was used to put the value into the vault.
	 * @return The data values that are associated with the specified unique identifier.
	 * @throws VaultException
	 */
	public final String[][] getValues(String queryValue) throws VaultException
	{
		return readData(queryValue, -1);
	}
}
