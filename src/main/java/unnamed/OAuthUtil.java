package unnamed;

import android.content.ContentResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Helpers of the OAuth client: the log tag, the device id, and the response body.
 */
public final class OAuthUtil {
	public static final String logTag = "SBAIndia";

	private OAuthUtil() {
	}

	public static String getDeviceId(ContentResolver resolver) {
		return OAuthUtils.getAndroidId(resolver);
	}

	/**
	 * The response body, unzipped when the server sent it gzip-encoded (requests ask for gzip).
	 * A read failure becomes AppException 134.
	 */
	public static InputStream openContent(HttpEntity entity) {
		try {
			InputStream in = entity.getContent();
			Header encoding = entity.getContentEncoding();
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			return in;
		} catch (IOException e) {
			throw new AppException(134, String.valueOf(e.getMessage()));
		}
	}
}
