package unnamed;

import android.os.Bundle;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * One call of the sign-in protocol: &lt;nameRequest&gt; XML POSTed to the stored OAuth environment
 * + "/oauth/name". The fields deviceId, consumerKey, username and password are sent when known;
 * subclasses add theirs. A 200 answer is read by the request's parser into result, and
 * LoginThread reports the request's step; any other answer is an error (oauth_problem header).
 */
public abstract class OAuthRequest extends OAuthResponseHandler {
	final Credentials credentials;
	final OAuthStorage storage;
	private final String name;
	private final int step;
	Bundle result;

	OAuthRequest(Credentials credentials, OAuthStorage storage, String name, int step) {
		this.credentials = credentials;
		this.storage = storage;
		this.name = name;
		this.step = step;
	}

	/** The parser of the answer's body, or null when the body is not read. */
	abstract ResponseParser createParser();

	void writeFields(XmlSerializer xml) throws IOException {
	}

	/** The code reported for a failure whose code is given. */
	int errorCode(int code) {
		return code;
	}

	final HttpPost createHttpRequest(String userAgent) throws IOException {
		HttpPost post = new HttpPost(storage.getPreference("oauth_environment") + "/oauth/" + name);
		post.setHeader("content-type", "text/xml");
		if (userAgent != null) {
			post.setHeader("User-Agent", userAgent);
		}
		StringWriter body = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(body);
		xml.startDocument("UTF-8", null);
		xml.startTag("", name + "Request");
		field(xml, "deviceId", credentials.deviceId);
		field(xml, "consumerKey", storage.getValue("consumer_key"));
		field(xml, "username", credentials.username);
		field(xml, "password", credentials.password);
		writeFields(xml);
		xml.endTag("", name + "Request");
		xml.endDocument();
		post.setEntity(new StringEntity(body.toString(), "UTF-8"));
		return post;
	}

	static void field(XmlSerializer xml, String tag, String value) throws IOException {
		if (value != null) {
			xml.startTag("", tag).text(value).endTag("", tag);
		}
	}

	/** Reads the answer into result and returns the step to report. */
	@Override
	public final int parseResult() {
		ResponseParser parser = createParser();
		if (parser != null) {
			try {
				Xml.parse(OAuthUtil.openContent(response.getEntity()), Xml.Encoding.UTF_8, parser.createHandler(storage));
			} catch (IOException e) {
				throw new AppException(134, String.valueOf(e.getMessage()));
			} catch (SAXException e) {
				throw new AppException(110, String.valueOf(e.getMessage()));
			}
			result = parser.getBundle();
		}
		return step;
	}
}
