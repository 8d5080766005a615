/*
 * Sends one BaseXmlRequest over HTTP and feeds the reply to the request's own response handler.
 * Each execute call builds the message with createHttpRequest and sets up a fresh client and
 * connection manager. It checks the shared SyncFlag before and after the send, then sets the
 * response on the handler and parses it. Every failure leaves as an AppException whose code tells
 * the kind of error, and the connection manager is shut down on every path.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

/**
 * NetworkExecutor executes the http request of a BaseXmlRequest and hands the
 * response to the request's response handler.
 */

public final class NetworkExecutor {

    private BaseXmlRequest request;
    /**
     * Shared cancellation flag; when enabled, execute throws AppException 1099.
     */
    private SyncFlag control = null;

    public NetworkExecutor(BaseXmlRequest pRequest, SyncFlag flag) {

        request = pRequest;
        control = flag;
    }

    /**
     * Executes the http request and processes the response.
     */

    public boolean execute() throws AppException {

        DefaultHttpClient httpclient = null;

        try {
            // createHttpRequest returns an HttpRequestBase, which implements HttpUriRequest, so
            // the cast holds.
            HttpUriRequest httpPost = (HttpUriRequest) this.request.createHttpRequest();

            HttpParams params = new BasicHttpParams();
            // Turns off Expect: 100-continue, so the body goes out without waiting for an interim
            // reply.
            params.setBooleanParameter("http.protocol.expect-continue", false);
            // 20000 ms gives 20 seconds to connect; 90000 ms is 90 seconds of read inactivity.
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 90000);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(
                    new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", sf, 443));
            // A new manager per call; the finally block shuts it down.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            httpclient = new DefaultHttpClient(cm, params);
            httpPost.addHeader("Accept-Encoding", "gzip");

            // Checked before sending and again after the reply, so a cancel that lands during the
            // call skips parsing.
            if (control.enabled) {
                throw new AppException(1099);
            }

            // Execute HTTP Post Request
            Utils.debugLog("SBAIndia",
                   "About to execute http request .........");

            HttpResponse response = httpclient.execute(httpPost);

            Utils.debugLog("SBAIndia",
                    "executed http request .........");

            if (control.enabled) {
                Utils.debugLog("SBAIndia", "Execute() : cancelled...");
                throw new AppException(1099);
            }

            // Only status 200 counts as valid; for any other, checkForProblem runs first, and
            // parseResult still runs unless it throws.
            boolean validResponse = response.getStatusLine().getStatusCode()
                    == 200;
            OAuthResponseHandler responseHander = this.request
                    .createResponseHandler();

            //Set the response from Http client.
            responseHander.setResponse(response);
            if (!validResponse) {
                //Process http error
                responseHander.checkForProblem();
            }
            //Processing response.
            responseHander.parseResult();

        } catch (AppException e) {
            // Rethrown unchanged so codes from cancellation or the handler are not turned into 100
            // by the general catch.
            throw e;
        } catch (UnknownHostException e) {
            // The IOException subclasses are caught ahead of IOException itself, each mapped to
            // its own code.
            ErrorLogger.getInstance().logError(e, "SBAIndia", "NetworkManager: Error ");
            throw new AppException(132,
                    e.getMessage());
        } catch (ClientProtocolException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "NetworkManager: Error ");
            throw new AppException(133,
                    e.getMessage());
        } catch (SocketTimeoutException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "NetworkManager: Error ");
            throw new AppException(112,
                    e.getMessage());
        } catch (IOException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "NetworkManager: Error ");
            throw new AppException(134,
                    e.getMessage());
        } catch (SAXException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "NetworkManager: Error ");
            // SAX parse errors get 110; DataSyncThread does not retry this code.
            throw new AppException(110,
                    e.getMessage());
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "NetworkManager: Error ");
            throw new AppException(100,
                    e.getMessage());
        } catch (AssertionError e) {
            // AssertionError is an Error, not an Exception, so only this clause catches it.
            ErrorLogger.getInstance().logError(null, "SBAIndia", "NetworkManager: Error ");
            throw new AppException(
                    113, e.getMessage());
        } finally {
            // httpclient is still null if createHttpRequest or setup threw before the client
            // existed.
            if (httpclient != null) {
                if (httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        // Reached only on success; every failure throws.
        return true;
    }
}
