package unnamed;

import android.content.Context;
import android.util.Log;

import com.intuit.util.logs.LogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Thread that reads the application's log messages with "logcat -d" and
 * forwards them to the log service.
 */
public final class LogcatReader extends Thread {

    /**
     * Log format passed to logcat with -v.
     */
    private String logFormat = "time";

    /**
     * Tag filter; not used.
     */
    private String tag = null;

    private String[] filterArgs = null;

    private LogService logService =  null;

    private Context context = null;


    public LogcatReader(String[] filterArgs, LogService logService, Context context)
    {
        this.filterArgs = filterArgs;
        this.logService = logService;
        this.context =  context;

    }


    @Override
    public void run() {
        // Null means fewer than three lines were read or the read failed. The text forwarded
        // otherwise is what Utils.writeLogFile returns.
        String logContent = readLogcat();
        if (logContent != null)
        {
            logService.forwardLog(0, 0, logContent);
        }
        else {
            //No content available.
            logService.forwardLog(1, 1,
                    logContent);
        }
    }

    /**
     * Read log using logcat and return the content.
     * @return Log content.
     */
    private String readLogcat()
    {

        // Keeps the app's tag at Debug level and above; "*:S" silences every other tag.
        String filters[] = {"SBAIndia:D", "*:S"};
        ArrayList<String> queryArgs = new ArrayList<String>();
        String content = null;


        if (this.logFormat != null)
        {
            // With "-v time", each line is prefixed with its timestamp.
            queryArgs.add("-v");
            queryArgs.add(this.logFormat);
        }

        for (String f : filters)
            queryArgs.add(f);

        ArrayList<String> cmdArgs = new ArrayList<String>();
        cmdArgs.add("logcat");          // command to execute
        cmdArgs.add("-d");              // dump mode, terminates after dumping the log
        cmdArgs.addAll(queryArgs);

        StringBuilder sb = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {

            // Passing an array runs logcat directly, without shell parsing of the arguments.
            process = Runtime.getRuntime().exec(cmdArgs.toArray(new String[0]));
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;

            // Read the output from the command, blocks until the process is done.
            int lineCount = 0;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // Each log line is followed by a blank line in the output.
                sb.append("\n\n");
                ++lineCount;
            }

            // At least three lines are needed. With fewer, content stays null and run forwards
            // codes 1, 1.
            if (lineCount > 2)
            {
                content = sb.toString();
                content = Utils.writeLogFile(this.context, content);
            }
        }
        catch (IOException e) {

            Log.e("SBAIndia", "retrieveLogs failed", e);
            sb.append("retrieveLogs failed: " + e.toString());
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    Log.e("SBAIndia", "closing logcat reader failed", e);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return content;
    }


}
