/*
 * Signs an HTTP request with OAuth 1.0 HMAC-SHA1. addAuthorizationHeader gathers the oauth
 * parameters and the URL's query parameters, builds the signature base string, and has sign()
 * produce the signature with the key consumer secret & token secret. It then writes every oauth
 * parameter, including the signature, into the Authorization header. Credentials and extra
 * parameters must be set before the header is added.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Signs a request with OAuth 1.0 (HMAC-SHA1) using the consumer and access credentials, and adds
 * the result as its Authorization header. The XML body is not part of the signature.
 */
public final class OAuthAuthorizationRequest {

    private final String consumerKey;
    private final String consumerSecret;
    private String token;
    private String tokenSecret;
    /**
     * Starts out empty, so only the standard parameters are sent until setExtraParams is called.
     */
    private Map<String, String> extraParams = new TreeMap<String, String>();

    public OAuthAuthorizationRequest(String consumerKey, String consumerSecret) {
        // A null key or secret becomes "", so the header and the signing key never contain "null".
        this.consumerKey = consumerKey == null ? "" : consumerKey;
        this.consumerSecret = consumerSecret == null ? "" : consumerSecret;
    }

    public final void setAccessCredentials(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /** Extra oauth/xoauth parameters sent and signed with the standard ones. */
    public final void setExtraParams(Map<String, String> params) {
        // A null map keeps the current one. A non-null map is stored as given, so later changes to
        // it show up in later headers.
        if (params != null) {
            this.extraParams = params;
        }
    }

    /** Call last: the URL (with its query) must be final. */
    public final void addAuthorizationHeader(HttpRequestBase request) {
        TreeMap<String, String> oauth = new TreeMap<String, String>();
        oauth.put("oauth_consumer_key", consumerKey);
        oauth.put("oauth_nonce", Utils.randomId("[^a-zA-Z0-9]", 32));
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // With no token, or an empty one, oauth_token is left out entirely.
        if (token != null && token.length() > 0) {
            oauth.put("oauth_token", token);
        }
        oauth.put("oauth_version", "1.0");
        // The extra parameters are added after the standard ones, so an extra with the same key
        // replaces the standard value.
        oauth.putAll(extraParams);

        URI uri = request.getURI();
        TreeMap<String, String> signed = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            // The TreeMap sorts whole encoded "name=value" strings, which puts a=1 before a=2.
            // Identical pairs collapse into one.
            signed.put(encode(e.getKey()) + "=" + encode(e.getValue()), "");
        }
        // The query parameters are signed along with the oauth ones, but the body is not.
        for (NameValuePair pair : URLEncodedUtils.parse(uri, "UTF-8")) {
            signed.put(encode(pair.getName()) + "=" + encode(pair.getValue()), "");
        }
        StringBuilder params = new StringBuilder();
        for (Iterator<String> it = signed.keySet().iterator(); it.hasNext(); ) {
            params.append(it.next()).append(it.hasNext() ? "&" : "");
        }
        String port = (uri.getPort() == -1 || ("http".equals(uri.getScheme()) && uri.getPort() == 80)
                || ("https".equals(uri.getScheme()) && uri.getPort() == 443)) ? "" : ":" + uri.getPort();
        // The scheme and host are lowercased, the raw path keeps its percent-encoding, and the
        // query is left out because its parameters are already in params.
        String baseUrl = uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + port + uri.getRawPath();
        String baseString = request.getMethod().toUpperCase() + "&" + encode(baseUrl) + "&" + encode(params.toString());
        // The signature is added only after the base string is built, so it appears in the header
        // but is not part of what is signed.
        oauth.put("oauth_signature", sign(baseString));

        StringBuilder header = new StringBuilder("OAuth ");
        for (Iterator<Map.Entry<String, String>> it = oauth.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            header.append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append('"').append(it.hasNext() ? ", " : "");
        }
        request.addHeader("Authorization", header.toString());
    }

    private String sign(String baseString) {
        try {
            // A null token secret encodes to "", so before access credentials exist the key is the
            // consumer secret followed by "&".
            String key = encode(consumerSecret) + "&" + encode(tokenSecret);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps line breaks out of the Base64 result, which goes into a header value.
            return Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AppException(106, e.getMessage(), e);
        }
    }

    /** RFC 3986 percent encoding, as OAuth requires. */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder does form encoding. The replacements bring it to RFC 3986, so "a b*~"
            // becomes "a%20b%2A~".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new AppException(100, e.getMessage(), e);
        }
    }
}
