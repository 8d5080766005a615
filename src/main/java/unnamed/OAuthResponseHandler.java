package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * OAuthResponseHandler takes in HttpResponse and parses the response.
 * 
 */
public abstract class OAuthResponseHandler 
{
	protected Context context;
	//Response from server
	protected HttpResponse response;
	protected ArrayList problems;
	//Maps oauth_problem values to error codes
	private static HashMap<String, Integer> errorCodes = new HashMap<String, Integer>();
	
	/**
	 * Set the HTTP response
	 * 
	 * @param response
	 */
	public final void setResponse(HttpResponse response)
	{
		this.response = response;
	}
	
	/**
	 * Parse the result to retrieve desired information.
	 * 
	 * @return Returns an integer value identifying the result
	 */
	public abstract int parseResult() throws org.xml.sax.SAXException, java.io.IOException;
	
	/**
	 * Populate the error codes map
	 */
	static
	{
		//OAuth errors
		errorCodes.put("consumer_key_rejected", 130);
		errorCodes.put("consumer_key_unknown", 127);
		errorCodes.put("token_rejected", 128);
		errorCodes.put("xoauth_duplicate_request", 124);
		errorCodes.put("version_rejected", 111);
		errorCodes.put("parameter_absent", 101);
		errorCodes.put("parameter_rejected", 102);
		errorCodes.put("xoauth_invalid_request", 103);
		errorCodes.put("timestamp_refused", 104);
		errorCodes.put("nonce_used", 105);
		errorCodes.put("signature_method_rejected", 106);
		errorCodes.put("signature_invalid", 107);
		errorCodes.put("xoauth_internal_server_error", 108);
		errorCodes.put("xoauth_service_unavailable", 109);
		errorCodes.put("request_time_out", 112);
		//If xoauth_account_expired.
		errorCodes.put("xoauth_account_expired", 151);
	}

	public final boolean checkForProblem()
	{
		if (response == null)
			throw new AppException(100);

		// Check response headers.
		Header header = response.getFirstHeader("www-authenticate");
		if (header != null)
		{
			String auth = header.getValue();
			//If there are any error reported in response headers. Process these errors and throw AppException.
			if (auth != null && auth.contains("oauth_problem"))
			{
				String problem = auth.substring(auth.indexOf("oauth_problem"));
				problem = problem.substring(problem.indexOf("\"") + 1);
				problem = problem.substring(0, problem.indexOf("\""));
				
				Utils.debugLog("SBAIndia", "Response: oauth_problem = " + problem);
				
				if (errorCodes.get(problem) == null)
				{
					throw new AppException(100);
				}
				else
				{
					int errCode = errorCodes.get(problem);
					throw new AppException(errCode);
				}
			}
		}
		return true;
	}
	
	/**
	 * 
	 * Get whether the given value is a known error code
	 * @return Returns true if the value is one of the known error codes,
	 * false otherwise
	 * 
	 */
	public static boolean isKnownErrorCode(Integer key)
	{
		return errorCodes.containsValue(key);
	}
}
