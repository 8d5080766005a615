package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.smba.offline.R;

import java.util.Calendar;

/**
 * Keeps one sync status row, id 0 in SyncStatusTable. Every public method locks on this class, so
 * the check and the write in beginSync cannot interleave with another caller in this process.
 */
public final class SyncStatusManager
{
    /**
     * canStartSync refuses once this many failures in a row are stored. For example, a stored
     * count of 3 blocks automatic sync until a success resets it to 0.
     */
    private static int maxFailCount = 3;
    /**
     * Empty until the first recoverFromCrash call in this process. After that, an in_progress row
     * is taken as a live sync and no longer as a crash left behind.
     */
    private static String syncToken;
    /**
     * The cursor indexes below follow this order: 0 status, 1 last sync time, 2 error, 3 fail
     * count. Reordering these columns changes what every getInt and getString reads.
     */
    private static final String[] syncStatusColumns = { 
            "status", 
            "last_sync_time",
            "last_sync_error",
            "sync_fail_count",
            "last_sync_error_msg",
            "last_sync_start_time" };

    /**
     * Returns whether a sync is currently in progress. Uses {@link #okToStartSync(Context, boolean)} without evaluating
     * the sync criteria.
     * 
     * @param context
     * @return True if a sync is in progress, false otherwise.
     */
    public static synchronized boolean isSyncInProgress(Context context)
    {
        return !okToStartSync(context, false); // Don't evaluate whether a sync can be started. Instead just see if there's
                                               // a sync in progress.
    }

    /**
     * Attempts a "start sync" operation on the SyncStatus row. If no sync is in progress, marks the row with 'in
     * progress' status and the current start time and returns true. Otherwise returns false.
     * 
     * @param context
     * @return True if successful, False if not
     */
    public static synchronized boolean beginSync(Context context)
    {
        boolean status = false;

        // This check can recover from a crash and write the row before the in_progress update
        // below.
        if (isSyncInProgress(context) == false)
        {
            ContentValues values = new ContentValues(2);
            values.put("status", "in_progress");
            values.put("last_sync_start_time", Calendar.getInstance().getTimeInMillis());
            updateStatusRow(context, values);
            status = true;
        }

        return status;
    }

    /**
     * Mark the sync as complete.
     * 
     * @param context
     * @param syncError - for successful sync this value should be 0
     * @param syncErrorMsg - for successful sync this value should be an empty string
     */
    public static synchronized void markSyncComplete(Context context, int syncError, String syncErrorMsg)
    {
        ContentValues values = new ContentValues(3);
        values.put("status", "complete");

        // Error code 1099 only sets status to complete. The error, the message, the fail count and
        // the last sync time keep their stored values.
        if (1099 != syncError)
        {
            values.put("last_sync_error", syncError);
            values.put("last_sync_error_msg", syncErrorMsg);

            // A success writes 0 here, so the count only measures consecutive failures.
            int failCount = 0;

            if (0 == syncError)
            {
                // If this was a successful sync we mark the fail count as 0 and set the sync time to now.
                values.put("last_sync_time", System.currentTimeMillis());
            }
            else
            {
                // If it was not a successful sync we always increment the failed count. The failed count effectively
                // says how many times in a row the sync has failed.
                // Get the existing row so we can determine the failCount.
                Cursor cursor = null;

                try
                {
                    Uri contentUri = SyncStatusTable.CONTENT_URI;
                    SyncStatusTable.getVersion();
                    cursor = context.getContentResolver()
                            .query(ContentUris.withAppendedId(contentUri, 0L),
                                    syncStatusColumns, null, null, null);

                    // A stored count of 2 is written back as 3. With no row yet, the count stays
                    // 0.
                    if (cursor.moveToFirst())
                    {
                        failCount = cursor.getInt(3);
                        failCount++;
                    }
                }
                finally
                {
                    if (null != cursor)
                    {
                        cursor.close();
                    }
                }
            }

            values.put("sync_fail_count", failCount);
        }
        updateStatusRow(context, values);
    }

    /**
     * Updates the SyncStatus row with the specified set of values.
     * 
     * @param context
     * @param values
     */
    private static void updateStatusRow(Context context, ContentValues values)
    {
        try
        {
            Uri contentUri = SyncStatusTable.CONTENT_URI;
            SyncStatusTable.getVersion();
            int updatedRows = context.getContentResolver().update(
                    ContentUris.withAppendedId(contentUri, 0L), values,
                    null, null);

            // Zero updated rows means no row exists yet. The insert then creates it with only the
            // columns in values.
            if (0 == updatedRows)
            {
                // If the update failed it's possible this is just a fresh install and there's no row. Insert one.
                Uri insertUri = SyncStatusTable.CONTENT_URI;
                SyncStatusTable.getVersion();
                context.getContentResolver().insert(
                        ContentUris.withAppendedId(insertUri, 0L), values);
            }
        }
        catch (Exception e)
        {
            // The exception is logged and swallowed, so callers cannot tell whether the row was
            // written.
            ErrorLogger.getInstance().logError(null, "SBAIndia",
                    " updateSyncStatusRow: " + e.toString());
        }
    }

    /**
     * Returns true if a sync can be started, false if not.
     * 
     * @param context
     * @return True if sync can be started, false otherwise.
     */
    public static synchronized boolean canStartSync(Context context)
    {
        return okToStartSync(context, true);
    }

    /**
     * Internal common method for figuring out if there is any sync in progress and if the sync can be started.
     * 
     * @param context - Must not be null
     * @param shouldEvaluateSyncCriteria - Set this to true if the method should take into account factors such as number
     *            of times sync failed, the last error code etc. to determine if a sync can be started or not.
     * @return
     */
    private static synchronized boolean okToStartSync(Context context, boolean shouldEvaluateSyncCriteria)
    {
        Cursor cursor = null;
        boolean inProgress = false;
        boolean okToStart = false;
        int failCount = 0;
        int syncError = 0;

        try
        {
            Uri contentUri = SyncStatusTable.CONTENT_URI;
            SyncStatusTable.getVersion();
            cursor = context.getContentResolver()
                    .query(ContentUris.withAppendedId(contentUri, 0L), syncStatusColumns,
                            null, null, null);

            // Any status other than in_progress, including a null one, allows a start.
            if (cursor.moveToFirst())
            {
                String status = cursor.getString(0);
                syncError = cursor.getInt(2);
                failCount = cursor.getInt(3);

                if ("in_progress".equals(status))
                {
                    inProgress = true;
                }
                else
                {
                    okToStart = true;
                }
            }
            else
            {
                // If there's no row it means we've not done a sync ever, start sync now.
                inProgress = false;
                failCount = 0;
                syncError = 0;
                okToStart = true;
            }
        }
        catch (Exception e)
        {
            // If the query throws, okToStart stays false. canStartSync then refuses and
            // isSyncInProgress reports true.
            Utils.debugLog("SBAIndia", "SyncStatusManager.okToStartSync() :" + e.toString());
        }

        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        // Just in case sync crashed and couldn't clean this up. This shouldn't happen, so we want to know. Log an error
        if (recoverFromCrash(context, inProgress))
        {
            inProgress = false;
            okToStart = true;
        }

        // Only canStartSync passes true. isSyncInProgress looks at the status alone.
        if (shouldEvaluateSyncCriteria && !inProgress)
        {
            // If failed too many times or it's a real error don't start sync automatically. Let user start it manually.
            if (failCount >= maxFailCount || OAuthResponseHandler.isKnownErrorCode(syncError))
            {
                okToStart = false;
            }
        }

        return okToStart;
    }

    /**
     * Returns the last successful sync time (in ms).
     * 
     * @param context - must not be null
     * @return
     */
    public static synchronized long getLastSyncTime(Context context)
    {
        // Returns 0 when there is no row. Query exceptions are not caught here.
        long result = 0L;
        Cursor cursor = null;

        try
        {
            Uri contentUri = SyncStatusTable.CONTENT_URI;
            SyncStatusTable.getVersion();
            cursor = context.getContentResolver()
                    .query(ContentUris.withAppendedId(contentUri, 0L), syncStatusColumns,
                            null, null, null);

            if (cursor.moveToFirst())
            {
                result = cursor.getLong(1);
            }
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the data stored in SyncStatus table in {@link PreferenceEntry} object.
     * 
     * @param context
     * @return
     */
    public static synchronized PreferenceEntry getSyncStatusData(Context context)
    {
        PreferenceEntry syncStatusEntry = new PreferenceEntry();

        Cursor cursor = null;

        try
        {
            Uri contentUri = SyncStatusTable.CONTENT_URI;
            SyncStatusTable.getVersion();
            cursor = context.getContentResolver()
                    .query(ContentUris.withAppendedId(contentUri, 0L), syncStatusColumns,
                            null, null, null);

            // The entry reuses generic fields: key holds the status, count holds the last error,
            // index holds the fail count.
            if (cursor.moveToFirst())
            {
                syncStatusEntry.key = cursor.getString(0);
                syncStatusEntry.count = cursor.getInt(2);
                syncStatusEntry.index = cursor.getInt(3);
                cursor.getInt(1);
                cursor.getString(4);
                cursor.getInt(5);
            }

            cursor.close();

            boolean inProgress = "in_progress".equals(syncStatusEntry.key);
            // After recovery, the entry shows what markSyncComplete just wrote: complete, error
            // 8012 and one more failure.
            if (recoverFromCrash(context, inProgress))
            {
                syncStatusEntry.key = "complete";
                syncStatusEntry.count = 8012;
                context.getString(R.string.sync_error_crash_during_sync);
                syncStatusEntry.index += 1;
            }
        }
        catch (Exception e)
        {
            Utils.debugLog("SBAIndia", "SyncStatusManager.getSyncStatusData() :" + e.toString());
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return syncStatusEntry;
    }

    /**
     * If invoking this method with inProgress = true it means that SyncStatus table had 'in progress' status at the time of
     * next sync attempt, which happens when a sync did not mark its status before the process ended.
     * 
     * In those cases an entry is logged to error-logs and status is marked complete with a crash error so that a new sync
     * can be started. The sync token ensures this is only done once per process.
     * 
     * @param context
     * @param inProgress
     * @return True if the status was recovered from a crash, false otherwise.
     */
    private static boolean recoverFromCrash(Context context, boolean inProgress)
    {
        boolean recovered = false;

        // Only the first call in a process can recover. Any sync begun in this process already set
        // the token through beginSync's check.
        if (inProgress && TextUtils.isEmpty(syncToken))
        {
            ErrorLogger.getInstance().logError(null, "SBAIndia",
                    " okToStartSync: " + "Starting sync after recovering from crash.");

            recovered = true;

            // This runs while the caller holds the class lock. That works because Java monitors
            // are reentrant.
            markSyncComplete(context, 8012,
                    context.getString(R.string.sync_error_crash_during_sync));
        }

        // The token is set on the first call whether or not a recovery happened.
        if (TextUtils.isEmpty(syncToken))
        {
            // create the sync token
            syncToken = Long.toString(Calendar.getInstance().getTimeInMillis());
        }

        return recovered;
    }

}
