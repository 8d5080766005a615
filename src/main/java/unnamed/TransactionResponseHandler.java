/*
 * Handler base class that turns a response message's arg1 code into calls to hooks that subclasses
 * override; every hook here is empty. onPreHandle always runs first, then code 0 calls onSuccess,
 * and every other code calls onErrorResponse before any hook for that code.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.smba.offline.R;

public class TransactionResponseHandler extends Handler {

    /**
     * handleMessage logs msg.obj as the data URI but never assigns this field, and getDataIntent
     * reads it.
     */
    public String dataUri = null;

    @Override
    public void handleMessage(Message msg) {
        onPreHandle(msg);
        String message = "QBOTransactionDSResponseHandler : Response Code is [" + msg.arg1 + "]";

        Utils.debugLog("SBAIndia", message);
        message = "QBOTransactionDSResponseHandler : Data URI is [" + msg.obj + "]";
        Utils.debugLog("SBAIndia", message);
        // For example, 3102 calls onErrorResponse and then showErrorMessage with the
        // invalid-customer string, while 4001 calls only onErrorResponse.
        switch(msg.arg1)
        {
            case 0:
                onSuccess();
                break;
            case 1004:
                onErrorResponse(msg);
                onSessionExpired();
                break;
            case 3101:
                onErrorResponse(msg);
                showErrorMessage(R.string.error_customer_mandatory);
                break;
            case 3102:
                onErrorResponse(msg);
                showErrorMessage(R.string.error_customer_invalid);
                break;
            case 3016:
            case 3601:
            case 3701:
                onErrorResponse(msg);
                showErrorMessage(R.string.qbo_error_access_permission);
                break;
            case 5000:
            case 6001:
            case 999999:
                onErrorResponse(msg);
                showErrorMessage(R.string.general_server_error);
                break;
            case 112:
                onErrorResponse(msg);
                showErrorMessage( R.string.request_timed_out);
                break;
            case 113:
            case 124:
            case 132:
            case 4001:
                onErrorResponse(msg);
            break;

            // These four codes pass the consumer-key-expired message and dialog code 1 to
            // onErrorWithCode.
            case 127 :
            case 128 :
            case 130 :
            case 151:
                onErrorResponse(msg);
                onErrorWithCode(R.string.error_consumer_key_expired, 1);
            break;

            // Any code not listed, such as 2000, ends in onUnhandledError after onErrorResponse.
            default:
                onErrorResponse(msg);
                onUnhandledError();
                break;

        }

    }

    protected void onPreHandle(Message message) {
        //implement any code that needs to run before the message is treated like application data
    }

    protected void onSuccess() {
        //handle success case
    }

    protected void onErrorResponse(Message message) {
        //do anything that needs to be done for Error Response
    }
    protected void onErrorWithCode(int error_message , int dialog_code) {

    }
    protected void onSessionExpired() {
        //handle 1004
    }
    protected void onUnhandledError(){

    }

    protected void showErrorMessage(int error_message) {
    }
    /**
     * Returns null while dataUri is null, and otherwise a new Intent whose only content is the
     * parsed URI as its data.
     */
    public final Intent getDataIntent()
    {
        Intent result = null;
        if(this.dataUri != null) {
            result = (new Intent()).setData(Uri.parse(dataUri));
        }
        return result;
    }
}
