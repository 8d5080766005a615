package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Utility class to download PDF and save locally.
 */
public final class PdfDownloader {
    private String url;
    /**
     * Time Taken to download pdf
     */
    public static String elapsedSeconds = "";
    private Context context;
    private String fileName;

    /**
     * Utility class to download PDF and save locally.
     *
     * @param url - PDF URL.
     * @param ctx - Context in which to download PDF
     * @param fileName - Filename to save downloaded PDF
     */
    public PdfDownloader(final String url, final Context ctx, final String fileName) {
        this.url = url;
        this.context = ctx;
        this.fileName = fileName;
        elapsedSeconds = "0";
    }

    /**
     * Download PDF and save locally.
     *
     * @return result of Download
     */
    public final int download() {
        int result;
        try {
            // Initialize HTTP url
            URL url = new URL(PdfDownloader.this.url);

            long startTime = System.currentTimeMillis();

            // Open HTTP connection
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // Read data
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current;
            try {
                while ((current = bis.read()) != -1) {
                    baf.append((byte)current);
                }
            } finally {
                bis.close();
            }

            Utils.debugLog("SBAIndia", "PDFManager: Content Type is " + ucon.getContentType());

            // Check if download has downloaded a PDF or not
            if(!"application/pdf".equals(ucon.getContentType())) {
                // Content type doesn't represent PDF, throw exception
                throw new AppException(152);
            }

            // Write data
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(baf.toByteArray());
            } finally {
                fos.close();
            }

            elapsedSeconds = String.valueOf((System.currentTimeMillis() - startTime)/1000);
            Utils.debugLog("SBAIndia", "PDFManager: download ready in" + '\t' + elapsedSeconds + " sec");

            // Set result to success
            result = 0;
        }
        catch(Exception ex) {
            ErrorLogger.getInstance().logError(ex, "SBAIndia", "PDFManager: Error while downloading PDF");

            if(ex instanceof AppException) {
                result = ((AppException)ex).getErrorCode();
            }
            else {
                result = -4;
            }
        }

        return result;
    }
}
