package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Response handler of a paged batch read (OperationBatchTask). It parses each qbOperationResult
 * with the entities' listeners; SyncResultEndListener records the sync details and asks for the
 * next page of an entity whose page came back full.
 */
public final class SyncState extends OAuthResponseHandler {

    /** True for a full or incremental sync: sync details are written and progress is reported. */
    boolean active;
    /** Sync details (name, last_update_time) per entity type, seeded by the first page. */
    Map valuesByEntity = new HashMap();
    /** Type and lastUpdateTime attributes of the qbOperationResult being parsed. */
    String entityType;
    String lastUpdateTime;
    /** Operation type -> entity. */
    Map entities = new HashMap();
    /** Entities that need another page; null until the first one does. */
    HashMap pageCounts = null;
    /** Provider operations queued by the entities, applied at the end of each result. */
    ArrayList batch = new ArrayList();
    private boolean morePages = false;
    private int errorCode = 0;

    public SyncState(Context context, ArrayList operations, boolean active) {
        this.context = context;
        this.problems = operations;
        this.active = active;
        Iterator iterator = operations.iterator();
        while (iterator.hasNext()) {
            BaseCustomerOperation entity = (BaseCustomerOperation) iterator.next();
            this.entities.put(entity.getOperationType(), entity);
        }
    }

    /** Marks whether another page has to be requested. */
    static void finishEntity(SyncState state, boolean more) {
        state.morePages = more;
    }

    public final boolean hasRetries() {
        return this.morePages && this.pageCounts != null && !this.pageCounts.isEmpty();
    }

    public final HashMap getRetryCounts() {
        return this.pageCounts;
    }

    public final void clearRetries() {
        this.morePages = false;
        this.pageCounts.clear();
    }

    @Override
    public final int parseResult() throws SAXException, IOException {
        if (response == null || response.getEntity() == null) {
            return 0;
        }
        InputStream stream = OAuthUtil.openContent(response.getEntity());
        RootElement root = new RootElement("operationResponse");
        Element error = root.getChild("error");
        error.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                errorCode = Integer.parseInt(attributes.getValue("errorCode"));
                ErrorLogger.logError(null, "SBAIndia", "MGReadResponse: Error " + errorCode + ", " + attributes.getValue("errorMessage"));
            }
        });
        error.getChild("errorMessage").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                throw new AppException(errorCode, text);
            }
        });
        Element results = root.getChild("operationResults");
        Iterator iterator = this.problems.iterator();
        while (iterator.hasNext()) {
            BaseCustomerOperation entity = (BaseCustomerOperation) iterator.next();
            entity.setOperations(this.batch);
            if (!entity.isPaged()) {
                entity.parseElement(this.context, results);
            }
        }
        Element result = results.getChild("qbOperationResult");
        result.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                entityType = attributes.getValue("type");
                lastUpdateTime = attributes.getValue("lastUpdateTime");
                BaseCustomerOperation entity = (BaseCustomerOperation) entities.get(entityType);
                // Each page is counted on its own against the page size.
                if (entity != null) {
                    entity.resetCount(0);
                }
                Utils.debugLog("SBAIndia", "MGReadResponse: <qbOperationResult> " + entityType + " - " + attributes.getValue("recordCount"));
            }
        });
        result.setEndElementListener(new SyncResultEndListener(this));
        Element list = result.getChild("entities");
        iterator = this.problems.iterator();
        while (iterator.hasNext()) {
            BaseCustomerOperation entity = (BaseCustomerOperation) iterator.next();
            if (entity.isPaged()) {
                entity.parseElement(this.context, list);
            }
        }
        try {
            Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
            // Operations queued by non-paged results (outside any qbOperationResult) are applied here.
            if (!this.batch.isEmpty()) {
                this.context.getContentResolver().applyBatch("com.smba.offline.data.QBContentProvider", this.batch);
            }
            // The last page of the batch: the sync screen closes on this notice.
            if (this.active && !hasRetries()) {
                Intent end = new Intent("com.intuit.quickbooks.intent.action.SYNCLOADINGSCREENSTATS");
                end.putExtra("SyncStatEntityType", "END_OF_PAGE");
                this.context.sendBroadcast(end);
            }
        } catch (RemoteException | OperationApplicationException e) {
            throw new AppException(8000, "Database batch operation failure.", e);
        } finally {
            this.batch.clear();
        }
        return 0;
    }
}
