/*
 * Static helpers shared across the app cover number, date and currency formatting; hashing, hex
 * and key derivation; URL encoding; preferences and a per-user key-value store behind a content
 * provider; logging to logcat and to a file; and network and view housekeeping. Most methods stand
 * alone, but getDbValue reads through queryUserValue, which reads rows that saveUserValue writes,
 * both keyed by AppConfig.appKey as set by reinitUserData, and md5Hex builds on bytesToHex.
 * parseDate, runSqlScript and queryUserValue turn their failures into undeclared throws via
 * rethrowUnchecked. The only instance state is hasAdsSdk, probed once per construction.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils
{

    /**
     * Probes for the ads SDK class by name, so hasAdsSdk is true only when that class loads on
     * this classpath.
     */
    public Utils()
    {
        try
        {
            Class.forName("com.google.ads.AdRequest");
            hasAdsSdk = true;
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            hasAdsSdk = false;
        }
    }

    /**
     * Appends utmqt, the gap between now and the hit's utmht timestamp: utmht=1000 and now=1500
     * give url plus "&utmqt=500". The & is enough because finding utmht means a query string
     * exists. Without utmht, or with a non-numeric one (which is logged), the URL comes back
     * unchanged.
     */
    static String appendUtmQt(String url, long now)
    {
        String hitTime = Uri.parse(url).getQueryParameter("utmht");
        String result;
        if(hitTime != null)
            try
            {
                long hitMillis = Long.valueOf(Long.parseLong(hitTime)).longValue();
                result = (new StringBuilder(String.valueOf(url))).append("&utmqt=").append(now - hitMillis).toString();
            }
            catch(NumberFormatException numberformatexception)
            {
                Log.e("GoogleAnalyticsTracker", (new StringBuilder("Error parsing utmht parameter: ")).append(numberformatexception.toString()).toString());
                result = url;
            }
        else
            result = url;
        return result;
    }

    /**
     * Renders each byte as two lowercase hex digits, masking with 0xff so negative bytes map to 80
     * through ff, and pads single-digit values with a leading zero. For example, {0x0A, -1} gives
     * "0aff", and an empty array gives "".
     */
    public static String bytesToHex(byte bytes[])
    {
        String s = "";
        int i = 0;
        do
        {
            int j = bytes.length;
            if(i >= j)
                break;
            int value = 0xff & bytes[i];
            String hex = Integer.toHexString(value);
            if(hex.length() == 1)
            {
                StringBuilder stringbuilder = new StringBuilder(String.valueOf(s));
                s = (new StringBuilder(String.valueOf(stringbuilder.append("0").toString()))).append(hex).toString();
            } else
            {
                s = (new StringBuilder(String.valueOf(s))).append(hex).toString();
            }
            i++;
        } while(true);
        return s;
    }

    /**
     * Each search restarts one past the previous match, so overlapping matches count: "aaa"
     * contains "aa" twice.
     */
    public static int countOccurrences(String text, String part)
    {
        int count = 0;
        for(int j = text.indexOf(part, 0); j != -1; j = text.indexOf(part, j + 1))
            count++;

        return count;
    }

    /**
     * URLEncoder turns spaces into + and a literal + into %2B, so replacing + afterwards makes
     * spaces come out as %20. An unsupported charset name raises AssertionError.
     */
    static String urlEncodeWithCharset(String value, String charset)
    {
        String encoded;
        try
        {
            encoded = URLEncoder.encode(value, charset);
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new AssertionError((new StringBuilder("URL encoding failed for: ")).append(value).toString());
        }
        return encoded.replace("+", "%20");
    }

    /**
     * removePattern is a regular expression, not literal text.
     */
    public static String randomId(String removePattern, int length)
    {
        // Removing "-" from a UUID string leaves exactly 32 hex digits. A pattern that leaves
        // fewer than length characters makes substring throw.
        return UUID.randomUUID().toString().replaceAll(removePattern, "").substring(0, length);
    }

    /**
     * With percent set, factor is read as a percentage, so f=200 and factor=15 give 30; otherwise
     * factor is a plain multiplier.
     */
    public static float multiplyWithPercent(float f, float factor, boolean percent)
    {
        if(percent)
            f = f * factor * 0.01F;
        else
            f *= factor;
        return f;
    }

    // Rounds to two decimal places via an intermediate step of three decimals.
    public static float roundToTwoDecimals(float f)
    {
        // The cast to long truncates at the third decimal before rounding: 1.2349 becomes 1234,
        // then 123.4 rounds to 123, giving 1.23.
        return (float)(double)Math.round((long)(f * 1000D) / 10D) / 100F;
    }

    /**
     * Below 1 in magnitude, the pattern's 0 digit keeps a leading zero, so 0.5 prints the symbol
     * then 0.50; the other pattern would drop that zero. DecimalFormat uses only the last grouping
     * interval, so digits group in threes.
     */
    public static String formatCurrency(double d)
    {
        DecimalFormat decimalformat;
        if(java.lang.Math.abs(d) < 1.0D)
            decimalformat = new DecimalFormat("\u20A8 #,##,##,##0.00");
        else
            decimalformat = new DecimalFormat("\u20A8 #,##,##,###.00");
        return decimalformat.format(d);
    }

    public static String formatTwoDecimals(double d)
    {
        return new DecimalFormat("0.00").format(d);
    }

    public static String formatSignedDecimals(double d)
    {
        return new DecimalFormat("-0.00").format(d);
    }

    /**
     * DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatWholeNumber(double d)
    {
        return new DecimalFormat("0").format(d);
    }

    /**
     * The input is in percent units, and the % pattern multiplies by 100, so scaling by 0.01 first
     * keeps 12.5 as "12.50%".
     */
    public static String formatPercent(double d)
    {
        return (new DecimalFormat("0.00%")).format(d * 0.01D);
    }

    public static String emptyIfNull(String s)
    {
        String result;
        if(s == null)
            result = "";
        else
            result = s;
        return result;
    }

    public static String nullToEmpty(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * Returns midnight at the start of today in the default time zone, built from the year, month
     * and day only.
     */
    public static Date getTodayDate()
    {
        Calendar calendar = Calendar.getInstance();
        return (new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))).getTime();
    }

    /**
     * Gives the same midnight as getTodayDate but through the deprecated Date constructor, whose
     * year counts from 1900, which is why 1900 is subtracted.
     */
    public static long getTodayMillis()
    {
        GregorianCalendar gregoriancalendar = new GregorianCalendar();
        return (new Date(gregoriancalendar.get(Calendar.YEAR) - 1900, gregoriancalendar.get(Calendar.MONTH), gregoriancalendar.get(Calendar.DAY_OF_MONTH))).getTime();
    }

    // A null or empty address is accepted as valid.
    public static boolean isValidEmail(String s)
    {
        boolean flag = false;
        if(s != null && s.length() > 0)
        {
            boolean multipleAt = false;
            boolean dotAfterAt = false;
            boolean otherAfterAt = false;
            boolean charBeforeAt = false;
            boolean invalidChar = false;
            boolean seenAt = false;
            for(int i = 0; i < s.length(); i++)
            {
                if(s.charAt(i) == '@')
                {
                    if(seenAt)
                        multipleAt = true;
                    seenAt = true;
                } else
                if(!seenAt)
                    charBeforeAt = true;
                else
                if(s.charAt(i) == '.')
                    dotAfterAt = true;
                else
                    otherAfterAt = true;
                if(s.charAt(i) == ' ' || s.charAt(i) == ',')
                    invalidChar = true;
            }

            if(invalidChar || !seenAt || !otherAfterAt || !charBeforeAt || !dotAfterAt || multipleAt)
                return flag;
        }
        return true;
    }

    /**
     * Style 0 gives dd-MM-yyyy and style 2 gives dd/MM/yy, the same codes parseDate uses for those
     * forms.
     */
    public static String formatDate(Date date, int style)
    {
        SimpleDateFormat simpledateformat = null;
        switch(style)
        {
        case 0:
            simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
            break;

        case 2:
            simpledateformat = new SimpleDateFormat("dd/MM/yy");
            break;

        default:
            break;
        }
        return simpledateformat.format(date);
    }

    public static String formatIsoDate(Date date)
    {
        // The .0Z suffix is literal text, not a zone, so the time is written in the default time
        // zone with no conversion.
        return (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'0Z'")).format(date);
    }

    /**
     * Returns epoch milliseconds, and style 1 expects an ISO timestamp without fractional seconds.
     * A parse failure is logged and then rethrown as the original ParseException, undeclared.
     */
    public static long parseDate(String s, int style)
    {
        Date date = null;
        try
        {
            switch(style)
            {
            case 0:
                date = (new SimpleDateFormat("dd-MM-yyyy")).parse(s);
                break;

            case 1:
                date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse(s);
                break;

            case 2:
                date = (new SimpleDateFormat("dd/MM/yy")).parse(s);
                break;

            default:
                break;
            }
        }
        catch(ParseException parseexception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(parseexception, "SBAIndia", "FormattingUtility: Error parsing string date");
            throw rethrowUnchecked(parseexception);
        }
        return date.getTime();
    }

    public static boolean hasNoColon(String s)
    {
        return !Pattern.compile("[\\:]").matcher(s).find();
    }

    public static String formatPhoneNumber(String s)
    {
        String formatted;
        // Null passes through as null rather than reaching the formatter.
        if(s == null)
            formatted = null;
        else
            formatted = PhoneNumberUtils.formatNumber(s);
        return formatted;
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased and the compiler
     * treats the throw as unchecked. The RuntimeException return type is never produced; it lets
     * callers write throw rethrowUnchecked(e) so the compiler knows that path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }

    // Collects the stream into a string and logs it; past 4000 bytes only pieces are logged.
    public static String readStreamToString(InputStream inputstream)
        throws IOException
    {
        BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        // Reads one byte at a time, and count is the number of bytes buffered so far.
        int i = bufferedinputstream.read();
        boolean shortStream = true;
        String s = "";
        for(int count = 1; i != -1; count++)
        {
            bytearrayoutputstream.write((byte)i);
            i = bufferedinputstream.read();
            // At each 4000-byte mark, the decoded text from offset count-1999 onward is logged.
            if(count % 4000 == 0)
            {
                shortStream = false;
                s += bytearrayoutputstream.toString().substring(count + 1 - 2000);
                Log.d(OAuthUtil.logTag, bytearrayoutputstream.toString().substring(count + 1 - 2000));
            }
        }

        // A stream that never reached 4000 bytes is logged whole. The whole stream is returned,
        // decoded with the platform default charset.
        if(shortStream)
        {
            Log.d(OAuthUtil.logTag, bytearrayoutputstream.toString());
            s = bytearrayoutputstream.toString();
        }
        return bytearrayoutputstream.toString();
    }

    /**
     * Any failure, such as a negative length, yields null instead of an array.
     */
    public static byte[] randomBytes(int i)
    {
        byte bytes[];
        try
        {
            SecureRandom securerandom = new SecureRandom();
            bytes = new byte[i];
            securerandom.nextBytes(bytes);
        }
        catch(Exception exception)
        {
            bytes = null;
        }
        return bytes;
    }

    /**
     * Reads two hex characters per byte, high nibble first, so "0aff" gives {0x0A, -1}. The length
     * must be even, or the last charAt reads past the end and throws.
     */
    public static byte[] hexToBytes(String s)
    {
        int i = s.length();
        byte bytes[] = new byte[i / 2];
        for(int j = 0; j < i; j += 2)
            bytes[j / 2] = (byte)((Character.digit(s.charAt(j), 16) << 4) + Character.digit(s.charAt(j + 1), 16));

        return bytes;
    }

    /**
     * Derives a key from password s and the salt with 256 iterations through the named
     * SecretKeyFactory, then rewraps its bytes as an AES key. The password copy held in the spec
     * is cleared once the secret exists. Any failure, including an unknown algorithm, returns
     * null.
     */
    public static SecretKey deriveAesKey(String s, byte salt[], int i)
    {
        SecretKeySpec secretkeyspec = null;
        try
        {
            PBEKeySpec pbekeyspec = new PBEKeySpec(s.toCharArray(), salt, 256);
            SecretKey secretkey = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY").generateSecret(pbekeyspec);
            pbekeyspec.clearPassword();
            secretkeyspec = new SecretKeySpec(secretkey.getEncoded(), "AES");
        }
        catch(Exception exception) { }
        return secretkeyspec;
    }

    /**
     * Hashes the bytes of s in the platform default charset and hex-encodes them through
     * bytesToHex, giving 32 characters. Null gives null, and if MD5 is unavailable the eight-zero
     * placeholder is returned.
     */
    public static String md5Hex(String s)
    {
        String hash;
        if(s == null)
        {
            hash = null;
        } else
        {
            hash = "00000000";
            try
            {
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                messagedigest.update(s.getBytes());
                hash = bytesToHex(messagedigest.digest());
            }
            catch(NoSuchAlgorithmException nosuchalgorithmexception) { }
        }
        return hash;
    }

    /**
     * Unlike urlEncodeWithCharset, spaces stay as +, and null becomes the empty string.
     */
    public static String urlEncode(String s)
    {
        try
        {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new RuntimeException(unsupportedencodingexception.getMessage(), unsupportedencodingexception);
        }
    }

    /**
     * Returns SHA-1 as 40 lowercase hex digits over the first s.length() bytes of the ISO-8859-1
     * encoding. Any exception, including one from a null s, returns the fallback "E".
     */
    public static String sha1Hex(String s)
    {
        String fallback = "E";
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            messagedigest.update(s.getBytes("iso-8859-1"), 0, s.length());
            byte digest[] = messagedigest.digest();
            StringBuilder stringbuilder = new StringBuilder();
            for(int i = 0; i < digest.length; i++)
            {
                // high nibble first, then low nibble
                int nibble = 0xf & digest[i] >>> 4;
                for(int half = 0; half < 2; half++)
                {
                    // Values 0 to 9 are offset from 48 ('0') and 10 to 15 from 97 ('a'), so byte
                    // 0xAB gives "ab".
                    if(nibble >= 0 && nibble <= 9)
                        stringbuilder.append((char)(nibble + 48));
                    else
                        stringbuilder.append((char)(nibble - 10 + 97));
                    nibble = 0xf & digest[i];
                }
            }

            return stringbuilder.toString();
        }
        catch(Exception exception) { }
        return fallback;
    }

    /**
     * Being static synchronized, it shares the class lock with saveUserValue. It returns the empty
     * string both when no row exists and when the stored value is empty, and query failures
     * propagate from queryUserValue.
     */
    public static synchronized String getDbValue(Context context, String s)
    {
        String result;
        KeyValuePair stringholder = queryUserValue(context, s);
        if(stringholder == null || TextUtils.isEmpty(stringholder.value))
            result = "";
        else
            result = stringholder.value;
        return result;
    }

    public static boolean isNotNullOrEmpty(String s)
    {
        boolean flag;
        // The literal text "null" counts as empty, alongside null and "".
        if("null".equals(s) || TextUtils.isEmpty(s))
            flag = false;
        else
            flag = true;
        return flag;
    }

    /**
     * True when any of the six arguments passes isNotNullOrEmpty.
     */
    public static boolean isAnyNotNullOrEmpty(String first, String second, String third, String fourth, String fifth, String sixth)
    {
        return isNotNullOrEmpty(first) || isNotNullOrEmpty(second) || isNotNullOrEmpty(second) || isNotNullOrEmpty(third)
            || isNotNullOrEmpty(fourth) || isNotNullOrEmpty(fifth) || isNotNullOrEmpty(sixth);
    }

    public static void debugLog(String tag, String message)
    {
        // Logs only when AppConfig.sandboxEnabled is set, and reinitUserData sets it from
        // OAuthUtils.isLogsEnabled.
        if(AppConfig.sandboxEnabled)
            Log.d(tag, message);
    }

    /**
     * Null or empty gives 0. Other text is cut to five decimals by truncateDecimals and then
     * parsed, so non-numeric text throws NumberFormatException.
     */
    public static float parseFloatOrZero(String s)
    {
        float f;
        if(!TextUtils.isEmpty(s))
            f = Float.parseFloat(truncateDecimals(s));
        else
            f = 0.0F;
        return f;
    }

    /**
     * Keeps at most five digits after the first dot: "3.1415926" becomes "3.14159" (dot at 1,
     * length 9, cut at 7), while "3.14159" already fits and is returned as is.
     */
    public static String truncateDecimals(String s)
    {
        if(s.contains("."))
        {
            int i = s.indexOf(".");
            if(s.length() - i > 6)
                s = s.substring(0, i + 5 + 1);
        }
        return s;
    }

    /**
     * Exceptions are logged, and whatever lines were already appended are still returned.
     */
    public static String getSystemInfo(Context context)
    {
        StringBuilder stringbuilder = new StringBuilder();
        ActivityManager.MemoryInfo memoryinfo;
        try
        {
            stringbuilder.append((new StringBuilder("Android Version :")).append(Build.VERSION.RELEASE).append("\n").toString());
            memoryinfo = new ActivityManager.MemoryInfo();
            ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryinfo);
            stringbuilder.append((new StringBuilder("Available Memory :")).append(String.valueOf(memoryinfo.availMem)).append("\n").toString());
            stringbuilder.append((new StringBuilder("Low Memory :")).append(String.valueOf(memoryinfo.lowMemory)).append("\n").toString());
            stringbuilder.append((new StringBuilder("Threshold :")).append(String.valueOf(memoryinfo.threshold)).append("\n").toString());
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "LogHelper: Error while getting system info");
        }
        return stringbuilder.toString();
    }

    // Writes system info and the given text to a new file; returns its path, or null on failure.
    public static String writeLogFile(Context context, String s)
    {
        BufferedWriter bufferedwriter = null;
        try
        {
            String systemInfo = getSystemInfo(context);
            // If the directory cannot be created, the FileWriter constructor throws and the method
            // returns null.
            File storageDir = Environment.getExternalStorageDirectory();
            File logDir = new File((new StringBuilder(String.valueOf(storageDir))).append("/QuickBooks").toString());
            if(!logDir.exists())
                logDir.mkdir();
            // The millisecond timestamp in the name keeps files from calls in different
            // milliseconds apart.
            File logFile = new File(logDir, (new StringBuilder("log_")).append(String.valueOf(System.currentTimeMillis())).append(".txt").toString());
            String path = logFile.toString();
            bufferedwriter = new BufferedWriter(new FileWriter(logFile));
            bufferedwriter.write((new StringBuilder(String.valueOf(systemInfo))).append(s).toString());
            bufferedwriter.flush();
            // The finally block still closes the writer after this return.
            return path;
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "LogHelper: Error while writing into the tempLogFile");
            return null;
        }
        finally
        {
            if(bufferedwriter != null)
                try
                {
                    bufferedwriter.close();
                }
                catch(IOException ioexception)
                {
                    ErrorLogger.getInstance();
                    ErrorLogger.logError(ioexception, "SBAIndia", "LogHelper: Error while closing BufferedWriter");
                }
        }
    }

    /**
     * Returns -1 for empty input or text with no star; otherwise it returns the number of split
     * pieces minus one, so "a*b*c" gives 2.
     */
    public static int countStars(String s)
    {
        int i;
        if(TextUtils.isEmpty(s) || !s.contains("*"))
            i = -1;
        else
            i = s.split("\\*").length - 1;
        return i;
    }

    /**
     * Counts entity conflicts through DataHelper; when any exist, it logs the count, shows an
     * error dialog and returns true. Without a callback, a no-op listener and the code 1 replace
     * both the callback and i.
     */
    public static boolean checkDataConflicts(Context context, ProgressCallback progresscallback, int i)
    {
        boolean conflictFound = false;
        int errorCount = DataHelper.countEntityErrors();
        if(errorCount > 0)
        {
            ErrorLogger.getInstance();
            String message = (new StringBuilder("EntityError: Entities in data conflict error detected: ")).append(errorCount).toString();
            ErrorLogger.logError(null, "SBAIndia", message);
            conflictFound = true;
        }
        if(conflictFound)
        {
            ErrorAlertDialog erroralertdialog = new ErrorAlertDialog(context, context.getString(com.smba.offline.R.string.error_data_conflict_detected));
            if(progresscallback == null)
            {
                progresscallback = new NoOpRangeListener();
                i = 1;
            }
            erroralertdialog.setListener(progresscallback, i);
            erroralertdialog.show();
        }
        return conflictFound;
    }

    /**
     * A null context falls back to AppConfig.appContext, and a network that is still connecting
     * counts as available.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        if(context == null)
            context = AppConfig.appContext;
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean flag;
        if(networkinfo != null && networkinfo.isConnectedOrConnecting())
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * commit writes synchronously, so the value is stored by the time this returns.
     */
    public static void putPrefLong(Context context, String name, String key, long value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getPrefLong(Context context, String name, String key, long defaultValue)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Acts only when s is foreground_time_. On start it stores the current time; on end it stores
     * whole seconds since that start, so a start at 10000 ms and an end at 75000 ms give 65. A
     * stored start of 0 means none was recorded, so end then does nothing, and the start is never
     * cleared afterwards.
     */
    public static void trackForegroundTime(Context context, String s, String event)
    {
        try
        {
            if(s.equals("foreground_time_"))
                if(event.equals("start"))
                {
                    putPrefLong(context, "appStats_TrackInfo", "foreground_start_time", Calendar.getInstance().getTimeInMillis());
                } else
                if(event.equals("end"))
                {
                    long startTime = getPrefLong(context, "appStats_TrackInfo", "foreground_start_time", 0L);
                    if(startTime != 0L)
                        putPrefLong(context, "appStats_TrackInfo", "foreground_time", (Calendar.getInstance().getTimeInMillis() - startTime) / 1000L);
                }
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "TrackingAppStatus : Error while capturing start or end of foreground time");
        }
    }

    // Executes each line of the bundled raw SQL script.
    public static int runSqlScript(Context context, int i, SQLiteDatabase sqlitedatabase)
    {
        InputStream inputstream = null;
        InputStreamReader inputstreamreader = null;
        BufferedReader bufferedreader = null;
        try
        {
            inputstream = context.getResources().openRawResource(com.smba.offline.R.raw.testdrive);
            inputstreamreader = new InputStreamReader(inputstream);
            bufferedreader = new BufferedReader(inputstreamreader);
            String line;
            // Each line is executed as one statement, so the script needs one complete statement
            // per line.
            while((line = bufferedreader.readLine()) != null)
                sqlitedatabase.execSQL(line);
        }
        catch(Throwable throwable)
        {
            // On any failure the readers are closed innermost first and the original throwable is
            // rethrown undeclared; close errors are ignored so they cannot mask it.
            try
            {
                if(bufferedreader != null)
                    bufferedreader.close();
                if(inputstreamreader != null)
                    inputstreamreader.close();
                if(inputstream != null)
                    inputstream.close();
            }
            catch(IOException ioexception) { }
            throw rethrowUnchecked(throwable);
        }
        try
        {
            bufferedreader.close();
            inputstreamreader.close();
            if(inputstream != null)
                inputstream.close();
        }
        catch(IOException ioexception) { }
        // Reaching here means every line ran, and the result is then always 1.
        return 1;
    }

    /**
     * Writes a row for the current AppConfig.appKey, which queryUserValue reads back by the same
     * username and key.
     */
    public static synchronized void saveUserValue(Context context, String s, String value)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("username", AppConfig.appKey);
        contentvalues.put("key", s);
        contentvalues.put("value", value);
        context.getContentResolver().insert(ExtraInfoContract.EXTRA_INFO_URI, contentvalues);
    }

    public static KeyValuePair queryUserValue(Context context, String s)
    {
        KeyValuePair stringholder = null;
        String columns[] = {
            "_id", "username", "key", "value"
        };
        String selectionArgs[] = {
            AppConfig.appKey, s
        };
        Cursor cursor = null;
        try
        {
            // Only the first matching row is used. A null cursor or any provider error is logged
            // and rethrown, undeclared, as AppException 2003 naming the key.
            cursor = context.getContentResolver().query(ExtraInfoContract.EXTRA_INFO_URI, columns, "username=? AND key=?", selectionArgs, null);
            if(cursor.moveToFirst())
            {
                stringholder = new KeyValuePair();
                cursor.getLong(0);
                cursor.getString(1);
                cursor.getString(2);
                stringholder.value = cursor.getString(3);
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "ExtraDataManager : Database exception.");
            AppException appexception = new AppException(2003, (new StringBuilder("Database failure for: ")).append(s).append(" Error:").append(exception).toString());
            throw rethrowUnchecked(appexception);
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        // Null when no row matched.
        return stringholder;
    }

    /**
     * Rebuilds AppConfig from stored preferences. appContext is set first because the
     * AppPreferences call below reads it, and appKey is set before deviceName because deviceName
     * is its SHA-1.
     */
    public static void reinitUserData(Context context)
    {
        debugLog("SBAIndia", "Util : ApplicationUserData is null. so attempting to re initalize.");
        AppConfig.appContext = context;
        AppConfig.appKey = OAuthStorage.getInstance(context).getPreference("user");
        AppConfig.deviceName = sha1Hex(AppConfig.appKey);
        AppConfig.setInitialized(AppPreferences.getInstance(AppConfig.appContext).getBoolean("testdrive"));
        OAuthUtils.selectDatabase(context);
        AppConfig.verbose = true;
        AppConfig.useSecureStore = false;
        AppConfig.testMode = AppPreferences.getInstance(context).getBooleanDefaultTrue("active_use_invoice_overdue_notify_is_set", true);
        AppConfig.sandboxEnabled = OAuthUtils.isLogsEnabled(context);
        AppConfig.appContext.getContentResolver().query(CustomerContract.databasesUri, null, null, null, null);
    }

    /**
     * Fills the quantity template with the quantity, the singular unit when it is exactly 1 and
     * the plural otherwise, and the amount as formatted by formatCurrency.
     */
    public static String buildQuantityString(Context context, float f, double d)
    {
        return String.format(context.getString(com.smba.offline.R.string.invoice_edit_quantity_string), new Object[] {
            Float.valueOf(f), context.getString(f != 1.0F ? com.smba.offline.R.string.item_unit_plural : com.smba.offline.R.string.item_unit), formatCurrency(d)
        });
    }

    /**
     * True for a qbm base URL in any letter case, or whenever the initialized flag is set. It is
     * never true together with isQuickBooksOnline, which needs qbo and the flag unset.
     */
    public static boolean isQuickBooksMobile()
    {
        boolean flag = false;
        if("qbm".equalsIgnoreCase(AppConfig.baseUrl) || AppConfig.isInitialized())
            flag = true;
        return flag;
    }

    public static boolean isQuickBooksOnline()
    {
        boolean flag = false;
        if("qbo".equalsIgnoreCase(AppConfig.baseUrl) && !AppConfig.isInitialized())
            flag = true;
        return flag;
    }

    /**
     * Returns the text after the first !, so "ab!cd" gives "cd"; with no !, indexOf gives -1 and
     * the whole string comes back.
     */
    public static String stripBeforeBang(String s)
    {
        return s.substring(1 + s.indexOf("!"));
    }

    /**
     * Enabled when the setting exists and is not "0", unless estimate_turned_on is "false"; a
     * missing estimate_turned_on does not block it. A null context gives false.
     */
    public static boolean isSimpleStartEstimate(Context context)
    {
        boolean flag = false;
        if(context != null)
        {
            String setting = AppPreferences.getInstance(context).getString("simple_start_estimate_enabled");
            String message = (new StringBuilder("Util : simple start = ")).append(setting).toString();
            debugLog("SBAIndia", message);
            if(setting != null && !"0".equalsIgnoreCase(setting) && !"false".equalsIgnoreCase(AppPreferences.getInstance(context).getString("estimate_turned_on")))
                flag = true;
        }
        return flag;
    }

    /**
     * Adds 0.5 so the cast rounds to nearest: 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5.
     */
    public static int dpToPx(int i, Context context)
    {
        return (int)(0.5F + (float)i * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Prefixes %1$s so the base URL is placed before s. The whole string is a format pattern, so
     * any % in s is read as a format specifier.
     */
    public static String formatWithTemplate(String s)
    {
        return String.format((new StringBuilder("%1$s")).append(s).toString(), new Object[] {
            OAuthUtils.getBaseUrl(AppConfig.appContext)
        });
    }

    /**
     * Returns accountId up to the last occurrence of the qbo_realm string; that string must occur,
     * or substring receives -1 and throws.
     */
    public static String getBaseUrl(Context context)
    {
        String s = AppConfig.accountId;
        return AppConfig.accountId.substring(0, s.lastIndexOf(context.getString(com.smba.offline.R.string.qbo_realm)));
    }

    /**
     * Clears drawable callbacks depth-first, with children handled before their parent is emptied.
     * AdapterView children are left in place because AdapterView rejects removeAllViews with
     * UnsupportedOperationException. Errors are logged, not thrown.
     */
    public static void unbindViews(View view)
    {
        try
        {
            if(view != null)
            {
                if(view.getBackground() != null)
                    view.getBackground().setCallback(null);
                if(view instanceof ViewGroup)
                {
                    int childCount = ((ViewGroup)view).getChildCount();
                    for(int i = 0; i < childCount; i++)
                        unbindViews(((ViewGroup)view).getChildAt(i));

                    if(!(view instanceof AdapterView))
                        ((ViewGroup)view).removeAllViews();
                }
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "Error unbinding drawable components");
        }
    }

    /**
     * True when the constructor found the ads SDK class.
     */
    boolean hasAdsSdk;
}
