package unnamed;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlSerializer;

/**
 * BaseXmlRequest is a class that contains the details of the request message that is
 * to be sent to the server.
 */
public abstract class BaseXmlRequest {

    /**
     * List of row operations to be performed
     */
    protected ArrayList operations;

    /**
     * Status of the operation
     */
    protected int status;

    /**
     * Application context
     */
    protected Context context;

    /**
     * Service URL.
     */
    protected String url = null;

    /**
     * Return the status of the request operations.
     */
    public final int getStatus() {
        return status;
    }

    /**
     * Create http request for operations
     */
    public HttpRequestBase createHttpRequest() {

        Utils.debugLog("SBAIndia", "BaseRequest: QBM Entity URL" + url);


        AppPreferences.getInstance(context);

        // url starts as null, so it must be set before this runs; every request is sent as a POST.
        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("content-type", "text/xml");

        // Consumer and access credentials are read from OAuthStorage on each call, so stored
        // changes take effect on the next request.
        OAuthStorage storage = OAuthStorage.getInstance(context);
        String key = storage.getValue("consumer_key");
        String secret = storage.getValue("consumer_secret");

        OAuthAuthorizationRequest authRequest = new OAuthAuthorizationRequest(key, secret);
        String accessToken = storage.getValue("access_token");
        String accessTokenSecret = storage.getValue("access_secret");
        authRequest.setAccessCredentials(accessToken, accessTokenSecret);

        authRequest.setExtraParams(OAuthUtils.createOAuthParams(
                OAuthUtils.getAndroidId(context.getContentResolver())));

        httpPost.addHeader("User-Agent",
                OAuthUtils.getUserAgent(AppConfig.appContext));

        // The authorization header is added last, after the URL, headers and body are all in
        // place.
        HttpEntity httpEntity = buildBody();
        httpPost.setEntity(httpEntity);
        authRequest.addAuthorizationHeader(httpPost);

        return httpPost;
    }

    /**
     * Returns the response handler for this request.
     */
    public abstract OAuthResponseHandler createResponseHandler();


    /**
     * Sets the operations been sent in the request.
     *
     * @param pOperations - Operations to be performed.
     */
    public final void setOperations(ArrayList pOperations) {

        // The list is kept by reference, so later changes to it show up in the body built
        // afterwards.
        operations = pOperations;

    }

    /**
     * Returns the operations in the request.
     *
     * @return list of row operations to be performed.
     */
    public final ArrayList getOperations() {
        return operations;
    }

    /**
     * Creates the request XML entity
     */
    private HttpEntity buildBody() {

        HttpEntity resEntity = null;

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument(null, null);
            serializer.startTag("", "operationRequest");
            serializer.startTag("", "operations");
            BaseCustomerOperation operation = null;
            for (Object op : operations) {
                operation = (BaseCustomerOperation) op;
                operation.writeXml(serializer);
            }
            serializer.endTag("", "operations");
            serializer.endTag("", "operationRequest");
            serializer.endDocument();
            String xmlString = writer.toString();
            Utils.debugLog("SBAIndia", "BaseRequest: " + xmlString);
            resEntity = new StringEntity(xmlString);
        } catch (IOException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia",
                    "BaseRequest: Error in creating request ");
        }
        return resEntity;

    }
}
