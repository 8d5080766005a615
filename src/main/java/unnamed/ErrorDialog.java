/*
 * Shows error alerts in three forms, each built and shown by its constructor. The message-only
 * form is a plain alert. The other two store an error summary and add a cancel button and an email
 * button, which writes the summary to a log file and hands it to EmailLogRequest. The six-argument
 * form replaces the message with a custom view whose link opens a help page built from a template
 * and the given suffix.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public final class ErrorDialog
    implements android.view.View.OnClickListener
{

    public ErrorDialog(Context context, String message)
    {
      // This form keeps no context or details, and no email or link handler is attached to it.
      helpUrlSuffix = null;
        (new android.app.AlertDialog.Builder(context)).setTitle(com.smba.offline.R.string.login_error_dialog_title).setMessage(message).setIcon(0x1080027).show();
    }

    public ErrorDialog(Context context, String displayMessage, int errorCode, String extraInfo, String supportEmail)
    {
        this.context = context;
        this.supportEmail = supportEmail;
        setErrorInfo(extraInfo, displayMessage, errorCode);
        android.app.AlertDialog.Builder builder = buildDialog();
        builder.setMessage(displayMessage);
        builder.show();
    }

    public ErrorDialog(Context context, String displayedMessage, int errorCode, String extraInfo, String supportEmail, String kbUrlSuffix)
    {
      
        this.context = context;
        this.supportEmail = supportEmail;
        helpUrlSuffix = kbUrlSuffix;
        setErrorInfo(extraInfo, displayedMessage, errorCode);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        detailView = layoutInflater.inflate(com.smba.offline.R.layout.layout_error_detailed, null);
        messageView = (TextView)detailView.findViewById(com.smba.offline.R.id.message);
        messageView.setText(displayedMessage);
        kbLinkView = (TextView)detailView.findViewById(com.smba.offline.R.id.kblink);
        kbLinkView.setVisibility(View.VISIBLE);
        kbLinkView.setOnClickListener(this);
        android.app.AlertDialog.Builder builder = buildDialog();
        builder.setView(detailView);
        builder.show();
    }

    /**
     * Must run after context is set, because an empty extraInfo falls back to a string resource.
     */
    private void setErrorInfo(String extraInfo, String displayedMessage, int errorCode)
    {
        if(!TextUtils.isEmpty(extraInfo))
            errorDescription = extraInfo;
        else
            errorDescription = context.getString(com.smba.offline.R.string.login_error_dialog_no_description);
        // Example: message "Login failed", code 12 and extra "timeout" give "Message: Login
        // failed\nErrorCode: 12 ExtraInfo: timeout\n".
        errorDetails = (new StringBuilder("Message: ")).append(displayedMessage).append("\nErrorCode: ").append(String.valueOf(errorCode)).append(" ExtraInfo: ").append(errorDescription).append("\n").toString();
    }

    /**
     * Shared by both detailed forms: title, icon, an email button bound to this instance and a
     * cancel button. The caller then adds either a message or a view.
     */
    private android.app.AlertDialog.Builder buildDialog()
    {
        return (new android.app.AlertDialog.Builder(context)).setTitle(com.smba.offline.R.string.login_error_dialog_title).setIcon(0x1080027).setPositiveButton(context.getString(com.smba.offline.R.string.login_error_email_button_text), new ErrorEmailClickListener(this)).setNegativeButton(com.smba.offline.R.string.cancel, new ErrorCancelClickListener(this));
    }

    /**
     * Called from ErrorEmailClickListener. Utils writes errorDetails to a file, and the returned
     * name goes to EmailLogRequest with supportEmail, sent as text/html.
     */
    protected final void sendErrorEmail()
    {
        String fileName = Utils.writeLogFile(context, errorDetails);
        EmailLogRequest emailRequest = new EmailLogRequest(context, supportEmail, fileName);
        emailRequest.sendEmail("text/html");
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case com.smba.offline.R.id.kblink: 
            // The URL is the formatted template, then "?", then helpUrlSuffix as given: a template
            // resolving to X and suffix "id=5" gives "X?id=5".
            String helpUrl = (new StringBuilder()).append(Utils.formatWithTemplate(context.getString(com.smba.offline.R.string.preferences_helpURL))).append("?").append(helpUrlSuffix).toString();
            Intent browseIntent = new Intent("android.intent.action.VIEW", Uri.parse(helpUrl));
            context.startActivity(browseIntent);
            break;
       }
    }

    private Context context=null;
    private String helpUrlSuffix;
    private String supportEmail=null;;
    private String errorDetails=null;;
    private String errorDescription=null;;
    private View detailView=null;
    private TextView messageView=null;;
    private TextView kbLinkView=null;
}
