/*
 * Sets up a log email for EmailSender: the subject and attachment come from the constructor, and
 * the single recipient and the HTML body text come from string resources. getBody writes html and
 * body elements with XmlSerializer, placing seven resource strings in order with br elements
 * between them. validate accepts every instance.
 */
package unnamed;

import android.content.Context;
import android.util.Xml;

import com.smba.offline.R;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public final class EmailLogRequest extends EmailSender {

    private String attachmentName;
    private String subject;

    public EmailLogRequest(Context pContext, String pSubject, String pAttachmentName) {
        super(pContext);
        this.attachmentName = pAttachmentName;
        this.subject = pSubject;
        // showChooser is an inherited flag, switched on for every instance of this class.
        showChooser = true;
    }

    @Override
    protected final int validate() {
        // No checks are made; 0 is returned for every instance.
        return 0;
    }

    @Override
    protected final String getBody() {

        String html;
        try {

            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument(null, null);

            serializer.startTag("", "html");

            serializer.startTag("", "body");

            // XmlSerializer.text escapes markup characters, so resource text appears literally
            // rather than as tags.
            serializer.text(context.getString(R.string.email_log_body_part1));
            // Each start and end pair writes one empty br element; two in a row leave a blank line
            // between paragraphs.
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.text(context.getString(R.string.email_log_body_part2));

            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.text(context.getString(R.string.email_log_body_part3));
            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.text(context.getString(R.string.email_log_body_part4));
            // Parts four and five, and six and seven, are parted by a single line break.
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text(context.getString(R.string.email_log_body_part5));

            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.text(context.getString(R.string.email_log_body_part6));
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text(context.getString(R.string.email_log_body_part7));
            serializer.startTag("", "br");
            serializer.endTag("", "br");

            serializer.endTag("", "body");
            serializer.endTag("", "html");

            serializer.endDocument();
            html = writer.toString();
        } catch (Exception e) {
            Utils.debugLog("EmailLogs", "Exception in createdBody: " + e.toString());
            html = "Exception in createdBody: " + e.toString();
        }

        return html;

    }

    @Override
    protected final String getSubject() {
        return subject;

    }

    @Override
    protected final String[] getRecipients() {

        // A new one-element array read from resources on each call.
        return new String[]{context.getString(R.string.email_id_for_log_upload)};
    }

    @Override
    protected final String getAttachmentPath() {
        return this.attachmentName;
    }

}
