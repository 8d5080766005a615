/*
 * Stores and checks a lock pattern as a hash in a file under the app's files directory.
 * savePattern hashes the cells and writes the digest, or empties the file when given null, then
 * records in system settings that a pattern was chosen. checkPattern reads the whole file and
 * compares it byte for byte with the hash of the given pattern. The path is static and set by the
 * first instance constructed, so checkPattern needs an instance to exist first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public final class PatternStorage
{
    private final ContentResolver contentResolver;
    /**
     * Shared by all instances; later constructors keep the first path even when given a different
     * context.
     */
    private static String patternFilePath;
    
    
    public PatternStorage(final Context context)
    {
        this.contentResolver = context.getContentResolver();
        if (patternFilePath == null)
        {
            patternFilePath = context.getFilesDir() + "qbgesture.key";
        }
    } //PatternStorage
    
    public static boolean checkPattern(final List<PatternCell> pattern)
    {
        boolean res = true;
        
        try
        {
            final RandomAccessFile file = new RandomAccessFile(patternFilePath, "r");
            // Buffer is sized to the file; a SHA-1 digest fills 20 bytes, while an emptied file
            // has length zero.
            final byte[] bytes = new byte[(int) file.length()];
            final int readLength = file.read(bytes, 0, bytes.length);
            file.close();
            
            // A missing, empty or unreadable file leaves the result at true; the comparison is
            // only made when bytes were read.
            if (readLength > 0)
            {
                //Already saved a pattern and also provided a pattern, now verify it
                final byte[] expected = hashPattern(pattern);
                // A null pattern hashes to null, and Arrays.equals of the read bytes with null is
                // false.
                res = Arrays.equals(bytes, expected);
            }
        }
        catch (FileNotFoundException fnfe)
        {
            //Do nothing
        }
        catch (IOException ioe)
        {
            //Do nothing
        } //try-catch
        
        return res;
    } //checkPattern
    
    public final void savePattern(final List<PatternCell> pattern, final Context context)
    {
        // The hash is computed before the file opens; it is null for a null pattern, which the
        // branch below handles by emptying the file.
        final byte[] hash = hashPattern(pattern);
        
        try 
        {
            final RandomAccessFile file = new RandomAccessFile(patternFilePath, "rw");
            if (pattern == null) 
            {
                file.setLength(0);
            } 
            else 
            {
                file.write(hash, 0, hash.length);
            }

            file.close();
            
            //Store flag that a pattern has been saved
            Settings.System.putInt(this.contentResolver, "lockscreen.patterneverchosen", 1);
        } 
        catch (FileNotFoundException fnfe) 
        {
            //Cannot write the pattern file
            Log.e("SBAIndia", "CustomLockPatternUtils : Unable to save lock pattern to " + patternFilePath, fnfe);
            
            //Create the file and try saving again
            try 
            {
                // Creates the file through the private file API, then retries the whole save;
                // failures of the retry are logged inside that call.
                context.openFileOutput(patternFilePath, 0).close();
                this.savePattern(pattern, context);
            }
            catch (FileNotFoundException fnfe2) 
            {
                //Still cannot write the pattern file, the pattern will not be stored
                Log.e("SBAIndia", 
                        "CustomLockPatternUtils : Unable to create lock pattern save file to " 
                                + patternFilePath, fnfe2);
            }
            catch (Exception e2) 
            {
                //Unknown error
                Log.e("SBAIndia", "CustomLockPatternUtils : Unable to save lock pattern to " + patternFilePath, e2);
            } //try-catch
        }
        catch (IOException ioe) 
        {
            Log.e("SBAIndia", "CustomLockPatternUtils : Unable to save lock pattern to " + patternFilePath, ioe);
        }
    } //savePattern
    
    private static byte[] hashPattern(final List<PatternCell> pattern) 
    {
        byte[] res = null;
        if (pattern != null)
        {
            final int size = pattern.size();
            final byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++)
            {
                PatternCell cell = pattern.get(i);
                // Each cell becomes its row-major index with three columns per row; for example,
                // row 1, column 2 gives 1*3+2 = 5, and a four-cell pattern yields four bytes
                // before hashing.
                bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
            }
            try 
            {
                final MessageDigest md = MessageDigest.getInstance("SHA-1");
                // SHA-1 turns the cell bytes into a 20-byte digest whatever the pattern length.
                res = md.digest(bytes);
            } 
            catch (NoSuchAlgorithmException nsaex) 
            {
                // If SHA-1 is unavailable the raw cell bytes are stored instead, and checkPattern
                // hashes the same way, so the two still agree.
                res = bytes;
                /* keep the bytes and set as the hash*/
            } //try-catch
        }
        
        return res;
    } //hashPattern
    
    public static String patternToString(final List<PatternCell> pattern) 
    {
        String res = "";
        if (pattern != null)
        {
            final int size = pattern.size();
            final byte[] bytes = new byte[size];
            for (int i=0; i < size; i++)
            {
                PatternCell cell = pattern.get(i);
                // Same cell encoding as hashPattern, but the bytes become a String in the platform
                // default charset instead of being hashed; a null pattern gives an empty string.
                bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
            }
            res = new String(bytes);
        }
        
        return res;
    } //patternToString
} //PatternStorage
