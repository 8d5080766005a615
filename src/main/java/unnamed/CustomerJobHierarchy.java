/*
 * Computes fully qualified ids and rolled-up open balances for customers and nested jobs, then
 * writes them back in one batch. loadJobs queries rows and sorts them into roots (empty
 * parent_job_id) and child lists keyed by parent id. It walks each root's subtree depth-first,
 * queues one update per reached record, applies the batch, then notifies customersUri observers.
 * The lists, map and operations are filled by loadJobs and never cleared, so a second call on one
 * instance reuses earlier records and operations.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CustomerJobHierarchy
{
    /**
     * Projection for both job queries; loadJobs reads each of these columns by name.
     */
    private static final String[] jobColumns;
    /**
     * Maps a parent_job_id string to the records naming it, matched against a parent's customerId
     * during roll-up.
     */
    private HashMap jobsByParentId;
    private ArrayList topLevelJobs;
    private Context context; 
    /**
     * Updates queued by queueUpdate and applied together at the end of loadJobs.
     */
    private ArrayList batchOperations;
    /**
     * Chooses the query path in queryJobs: 10, 11, 21, 24, 25 and 26 use the
     * fully_qualified_id_gen filter, and any other value loads everything from
     * qboCustomersJobsUri.
     */
    private int hierarchyType;
    
    /**
     * Static, so shared by every instance; holds the current recursion depth and is reported to
     * SyncStats.addIdCount with a count of 1 per child.
     */
    private static int nestingDepth;
    
    static 
    {
        jobColumns = (new String[] {
            "customer_id", "parent_job_id", "_id", "fully_qualified_id", "open_balance"
        });        
        nestingDepth = 0;
    }
    
    public CustomerJobHierarchy(Context context, int hierarchyType)
    {
        this.context = context;
        topLevelJobs = new ArrayList();
        jobsByParentId = new HashMap();
        batchOperations = new ArrayList();
        this.hierarchyType = hierarchyType;
    }

     public final void loadJobs()
    {
        Cursor jobCursor = null;
        try {
            jobCursor = queryJobs();
            // A null cursor (the filtered path returns null when no row is flagged) or an empty
            // result ends loading with no batch and no notification; finally still closes the
            // cursor.
            if (jobCursor == null || !jobCursor.moveToFirst())
                return;            
            do
            {
                JobRecord cached = new JobRecord();
                cached.parentJobId = jobCursor.getString(jobCursor.getColumnIndexOrThrow("parent_job_id"));
                cached.customerId = jobCursor.getString(jobCursor.getColumnIndexOrThrow("customer_id"));
                cached.id = jobCursor.getLong(jobCursor.getColumnIndexOrThrow("_id"));
                cached.fullyQualifiedId = jobCursor.getString(jobCursor.getColumnIndexOrThrow("fully_qualified_id"));
                cached.openBalance = jobCursor.getFloat(jobCursor.getColumnIndexOrThrow("open_balance"));
                // An empty or null parent id marks a root. Otherwise the record joins its parent's
                // list, which is created on the first sight of that id.
                if(TextUtils.isEmpty(cached.parentJobId))
                    topLevelJobs.add(cached);
                else
                if(jobsByParentId.containsKey(cached.parentJobId))
                {
                    ((ArrayList)jobsByParentId.get(cached.parentJobId)).add(cached);
                } else
                {
                    ArrayList children = new ArrayList();
                    children.add(cached);
                    jobsByParentId.put(cached.parentJobId, children);
                }               
            } while(jobCursor.moveToNext());           
                    // Every update is queued before anything is written. A record whose parent id
                    // matches no reached record's customerId is never queued.
                    processTopLevelJobs();
                    try {                        
                        // Any failure here is logged and rethrown as AppException 2001.
                        context.getContentResolver().applyBatch("com.smba.offline.data.QBContentProvider", batchOperations);
                    }
                    catch(Exception e)
                    {
                        ErrorLogger.getInstance();
                        ErrorLogger.logError(e,"SBAIndia", "CustomerJobHierarchy: Error in applying batch update for jobs");
                        throw new AppException(2001, "Error in updating fully qualified data for jobs",e);
                    }
                context.getContentResolver().notifyChange(CustomerContract.customersUri, null);
                 } catch (AppException e) {
                throw e;
                 } catch (Exception e) {
                ErrorLogger.getInstance();
                ErrorLogger.logError(e,"SBAIndia", "CustomerJobHierarchy: Error in retreiving job details");
                throw new AppException(2010, "Error in querying data for jobs",e);
            }finally{
                if(jobCursor!=null)
                     jobCursor.close();
                
            }
    }

    /**
     * Returns a cursor over jobColumns, or null on the filtered path when no customer row has
     * fully_qualified_id_gen equal to -1.
     */
    private Cursor queryJobs() 
    {
        Cursor jobCursor = null;
        boolean isQBDesktop = (hierarchyType == 24 || hierarchyType == 25 || hierarchyType == 10 || hierarchyType == 11 || hierarchyType == 21 || hierarchyType == 26);
        // Flag value matched by the filtered path. queueUpdate writes 1 into that column, so
        // processed rows drop out of the next filtered query.
        String[] selectionArgs = { "-1" };
        if (isQBDesktop) 
        {
            // Only load the customers and jobs whose fully qualified ids have not been generated yet
            StringBuilder whereClause = new StringBuilder();
            String[] projectionClause = { "parent_customer_id", "external_id" };

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(CustomerContract.customersUri,
                        projectionClause,
                        "fully_qualified_id_gen = ?",
                        selectionArgs,
                        null);
                // This cursor only tests whether any flagged row exists, and its columns are never
                // read. The early return hands back null because jobCursor is still unassigned.
                if (!cursor.moveToFirst())
                {
                    return jobCursor;
                }
                // One subquery gives the ids: a top-level customer is matched by its own external
                // id, and a job by its parent's id. It appears twice, so "-1" is passed twice, and
                // the bind-variable count stays two however many rows are flagged.
                whereClause.append("(SELECT CASE WHEN ifnull(parent_customer_id, '') = '' THEN external_id ELSE parent_customer_id END FROM customer WHERE fully_qualified_id_gen = ?)");
                // Example: flagged root A and flagged job J with parent_customer_id A both yield
                // A. The query then returns A plus every row whose parent_customer_id is A,
                // including siblings already generated, whose ids are recomputed.
                String selection = "external_id in " + whereClause + " or " + "parent_customer_id in " + whereClause;
                String[] jobSelectionArgs = { selectionArgs[0], selectionArgs[0] };
                jobCursor = context.getContentResolver().query(CustomerContract.customersUri,
                        jobColumns,
                        selection, jobSelectionArgs,
                        null);
            } 
            catch (Exception e) 
            {
                ErrorLogger.getInstance();
                ErrorLogger.logError(e,"SBAIndia", "CustomerJobHierarchy: Error in getting filter condition for jobs");
                throw new AppException(2010, "Error in getting filter condition for jobs", e); 
            }
            finally
            {
                if(cursor!=null && !cursor.isClosed())
                    cursor.close();
            }            
        }
        else 
        {    
            // Loads every row this uri exposes with no selection.
            jobCursor =  context.getContentResolver().query(CustomerContract.qboCustomersJobsUri, jobColumns, null, selectionArgs, null);
        }   
               
        return jobCursor;        
    }
     
    /**
     * Roll all jobs up to their top level customer and queue updates of their fully qualified ids
     */
    private void processTopLevelJobs()
    {
        for(Iterator i$ = topLevelJobs.iterator(); i$.hasNext();)
        {
            JobRecord currentTopLevelJob = (JobRecord)i$.next();
            rollUpChildren(currentTopLevelJob);
            // A root is queued after its subtree, so its openBalance already includes all
            // descendants, and its fullyQualifiedId stays as loaded.
            queueUpdate(currentTopLevelJob);
        }

    }

    private void queueUpdate(JobRecord cachedJob)
    {
        // Targets the row by _id under customersUri and marks it generated with 1. The summed
        // balance goes to rolled_up_open_balance, leaving open_balance unchanged.
        Uri jobUri = ContentUris.withAppendedId(CustomerContract.customersUri, cachedJob.id);
        batchOperations.add(ContentProviderOperation.newUpdate(jobUri)
                .withValue("fully_qualified_id",cachedJob.fullyQualifiedId)
                .withValue("fully_qualified_id_gen", 1)
                .withValue("rolled_up_open_balance", Float.valueOf(cachedJob.openBalance))
                .build());
    }

    /**
     * Recursively rolls up nested parent -> child relationships in customer jobs.
     * This is an in memory operation
     *
     * @pre jobsByParentId does not contain any top level jobs (with no parent or whose parent is the top level customer)
     */
     private void rollUpChildren(JobRecord parentJob)
    {
        // Lists are keyed by parent_job_id but looked up by the parent's customerId, so a child
        // links only when its parent_job_id equals that customer_id value.
        if(!jobsByParentId.containsKey(parentJob.customerId))
        {
            return;
        }

        ArrayList childJobs = (ArrayList)jobsByParentId.get(parentJob.customerId);
        for(Iterator i$ = childJobs.iterator(); i$.hasNext();)
        {
            JobRecord currentJob = (JobRecord)i$.next();
            // Each id is the parent's id plus its own customer_id and "*": root "10*" with child
            // 12 gives "10*12*", and grandchild 15 gives "10*12*15*".
            currentJob.fullyQualifiedId = parentJob.fullyQualifiedId + currentJob.customerId + "*";
            nestingDepth++;
            SyncStats.getInstance().addIdCount(nestingDepth, 1);
            // Recursing before adding makes the sum bottom-up. With balances root 100, child 20
            // and grandchild 5, the child becomes 25 first and the root ends at 125.
            rollUpChildren(currentJob);
            nestingDepth--;
            parentJob.openBalance = parentJob.openBalance + currentJob.openBalance;
            queueUpdate(currentJob);
        }

    }    
 
}
