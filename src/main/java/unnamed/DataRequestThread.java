/*
 * Runs one data request on a worker thread. It reads an operation code from the intent held by the
 * sync manager state, makes the matching local content-provider change, and sends a result code
 * with the request URI to the registered callback. Add operations give new customer or transaction
 * rows generated ids and sync fields. Edit operations merge the edited row into an older row that
 * has the same number: they move its line items, delete the older row, and give the edited row the
 * older identity. Refresh and detail codes only log, and a shared stop flag can cancel the run or
 * override the reported code.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.smba.offline.R;

import java.util.Calendar;

final class DataRequestThread extends Thread {
	/**
	 * Stores the callback that reportResult notifies; the id argument is not stored and
	 * mCallbackHandlerId is always reset to 0.
	 */
	public final void setCallback(MessageCallback callback, int idIsUnused) {
		mHandlerCallback = callback;
		mCallbackHandlerId = 0;
	}

	@Override
	public final void run() {
		// Starts at 1099, the same code reportResult forces when the stop flag is set, so a run
		// skipped by the flag reports 1099.
		int resultCode = 1099;
		super.run();

		// The stop flag is checked once, before dispatch; if it is set, no operation runs and the
		// final report carries 1099 and whatever requestState.uri already held.
		if (!localSignal.enabled) {
			try {
				// A missing extra defaults to 1, which falls into the initial-sync case that only
				// logs and reports success.
				int opCode = requestState.intent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1);

				switch (opCode) {

					// The refresh and detail codes (25, 11, 10, 21, 1, 7, 24, 6, 19) touch no
					// data; they log and leave resultCode at 0.
					case 25:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_REFRESH_CUSTOMERS");

						resultCode = 0;
						break;

					case 11:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_REFRESH_ESTIMATES");

						resultCode = 0;
						break;

					case 10:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_REFRESH_INVOICES");

						resultCode = 0;
						break;

					case 21:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_REFRESH_SALES_RECEIPT");

						resultCode = 0;
						break;

					case 1:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_INTIAL_DATA_SYNC");

						resultCode = 0;
						break;

					case 2:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_ADD_CUSTOMER");
						// The intent's data string is saved in requestState.uri so the final
						// report hands the same URI back to the callback.
						requestState.uri = requestState.intent.getDataString();

						addCustomer(requestState.uri);
						resultCode = 0;
						break;

					case 8:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_ADD_ESTIMATE");
						requestState.uri = requestState.intent.getDataString();
						// The prefix and the row id from the URI form the new id; for example a
						// URI ending in /42 gives "ES42" in estimate_id, external_id and number.
						addTransaction(requestState.uri, "ES", "estimate_id", "number", "draft");
						resultCode = 0;
						break;

					case 3:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_ADD_INVOICE");
						requestState.uri = requestState.intent.getDataString();
						addTransaction(requestState.uri, "IN", "invoice_id", "invoice_number", "draft");
						resultCode = 0;
						break;

					case 17:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_EDIT_CUSTOMER");
						requestState.uri = requestState.intent.getDataString();
						editCustomer(requestState.uri);
						resultCode = 0;
						break;


					case 20:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_ADD_SR");
						requestState.uri = requestState.intent.getDataString();
						addTransaction(requestState.uri, "SR", "salesreceipt_id", "number", "draft");

						resultCode = 0;
						break;

					case 5:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_DOCUMENT_PDF");
						// The provider's MIME type for this URI picks the template, tested in the
						// order invoice, estimate, sales_receipt; if none matches, pdf_link is not
						// put, and a null type throws NullPointerException, which the outer catch
						// reports as 100.
						Uri mUri = requestState.intent.getData();
						Utils.debugLog("SBAIndia", "TestDriveManager: FLAG_DOCUMENT_PDF mUri->" + mUri);
						ContentValues values = new ContentValues(1);

						if (AppConfig.appContext.getContentResolver().getType(mUri).indexOf("invoice") != -1) {
							values.put("pdf_link", Utils.formatWithTemplate(requestState.updatedContext.getString(R.string.test_drive_pdf_invoice_url)));
						} else if (AppConfig.appContext.getContentResolver().getType(mUri).indexOf("estimate") != -1) {
							values.put("pdf_link", Utils.formatWithTemplate(requestState.updatedContext.getString(R.string.test_drive_pdf_estimate_url)));
						} else if (AppConfig.appContext.getContentResolver().getType(mUri).indexOf("sales_receipt") != -1) {
							values.put("pdf_link", Utils.formatWithTemplate(requestState.updatedContext.getString(R.string.test_drive_pdf_salesreceipt_url)));
						}

						try {
							AppConfig.appContext.getContentResolver().update(mUri, values, null, null);
						} catch (Exception e) {
							// Any failure of the update becomes AppException(2001), which the
							// outer catch reports as code 100 with its message.
							throw new AppException(2001);
						} finally {
							// This finally also runs after a successful update; if the stop flag
							// was set meanwhile, the thrown exception reaches the outer catch,
							// which calls reportResult(100, ...), and reportResult then replaces
							// 100 with 1099.
							if (localSignal.enabled)
								throw new AppException(1099);
						}

						values.clear();
						resultCode = 0;
						break;

					case 7:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_ESTIMATE_DETAILS");

						resultCode = 0;
						break;

					case 24:
						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_INCREMENTAL_REFRESH ");

						resultCode = 0;

						break;

					case 6:

						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_INVOICE_DETAILS");

						resultCode = 0;
						break;

					case 19:

						Utils.debugLog("SBAIndia", "TestDriveManager: processDataRequest: FLAG_SALES_RECEIPT_DETAILS");

						resultCode = 0;
						break;
					case 32:
						Utils.debugLog("SBAIndia", "TestDriveManager::processDataRequest: FLAG_ADD_INVOICE");

						requestState.uri = requestState.intent.getDataString();
						// Each edit case passes the header table, the line table, the projection
						// and a selection that finds a different row (_id != ?) with the same
						// number, plus the line column that links lines to a header.
						editTransaction(requestState.uri, InvoiceQueries2.invoicesUri, InvoiceLineContract.invoiceLinesUri, TestDriveSyncManager.invoiceColumns, "invoice_number=?  AND _id != ? ", "invoice_id", "draft");

						resultCode = 0;
						break;
					case 33:
						Utils.debugLog("SBAIndia", "TestDriveManager::processDataRequest: FLAG_EDIt_ESTIMATE");

						requestState.uri = requestState.intent.getDataString();
						editTransaction(requestState.uri, EstimateContract.ESTIMATES_URI, EstimateLineContract.ESTIMATE_LINES_URI, TestDriveSyncManager.estimateColumns, "number=?  AND _id != ? ", "estimate_id", "draft");

						resultCode = 0;
						break;

					case 34:
						Utils.debugLog("SBAIndia", "TestDriveManager::processDataRequest: FLAG_EDIT_SR");
						requestState.uri = requestState.intent.getDataString();
						editTransaction(requestState.uri, SalesReceiptContract.salesReceiptsUri, SalesReceiptLineContract.salesReceiptLinesUri, TestDriveSyncManager.salesReceiptColumns, "number=?  AND _id != ? ", "sales_receipt_id", "draft");

						resultCode = 0;
						break;

					default:
						// An unknown code throws here and is reported as 100 by the catch below.
						throw new AppException(8001);
				}
			} catch (Exception e) {

				// This catch also receives the RuntimeExceptions thrown by editCustomer and
				// editTransaction; the message replaces the URI in the report, and the return
				// skips the success report.
				ErrorLogger.getInstance().logError(e, "SBAIndia", "TestDriveManager: WorkerThread: Error ");
				reportResult(100, e.getMessage());
				return;
			}
		} else {
			Utils.debugLog("SBAIndia", "TestDriveManager: WorkerThread: Stopping Data Thread due to back key");
		}

		// Reached after a handled code or after a run skipped by the stop flag.
		reportResult(resultCode, requestState.uri);
	}

	/**
	 * Gives a new customer row an id made from "ID!" and the numeric last path segment of its URI,
	 * writes it to customer_id and external_id, and sets syncToken to "1" and a fixed
	 * lastUpdateTime. An empty or null string does nothing. A non-numeric segment or a failed
	 * update is logged and swallowed, so run still reports success.
	 */
	private static void addCustomer(String s) {
		try {
			if (!TextUtils.isEmpty(s)) {
				Uri cUri = Uri.parse(s);
				String id = Long.toString(ContentUris.parseId(cUri));
				id = "ID!" + id;
				ContentValues values = new ContentValues();
				values.put("customer_id", id);
				values.put("external_id", id);
				values.put("syncToken", "1");
				values.put("lastUpdateTime", "2011-02-17T11:54:22.000Z");
				AppConfig.appContext.getContentResolver().update(cUri, values, null, null);
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia", "TestDriveManager: ADD Customer Error ");
		}
	}

	/**
	 * Reads column 0 (_id) and column 1 of the edited row, then looks for another customer whose
	 * customer_id equals that column-1 value. If it finds one, it deletes it and rewrites the
	 * edited row's _id and external_id with the older row's _id and column 2, so the edited row
	 * takes over the older identity. Failures are rethrown, so run reports 100, and both cursors
	 * are closed in finally.
	 */
	private static void editCustomer(String s) {
		Cursor c = null;
		Cursor d = null;
		try {
			if (!TextUtils.isEmpty(s)) {
				Uri cUri = Uri.parse(s);
				c = AppConfig.appContext.getContentResolver().query(cUri, TestDriveSyncManager.customerColumns, null, null, null);
				if (c.moveToFirst()) {
					String externalId = c.getString(1);
					long id = c.getLong(0);
					String[] whereArgs = {externalId, Long.toString(id)};
					d = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri, TestDriveSyncManager.customerColumns, "customer_id=?  AND _id != ? ", whereArgs, null);
					if (d.moveToFirst()) {
						long oldId2 = d.getLong(0);
						String oldExternalId2 = d.getString(2);
						// The older row is deleted before the update so that its _id is free for
						// the edited row to take.
						AppConfig.appContext.getContentResolver().delete(ContentUris.withAppendedId(CustomerContract.customersUri, oldId2), null, null);
						ContentValues values = new ContentValues();
						values.put("_id", oldId2);
						values.put("external_id", oldExternalId2);

						AppConfig.appContext.getContentResolver().update(cUri, values, null, null);
					}
				}

			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia", "TestDriveManager: ADD Customer Error ");
			throw new RuntimeException(e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			if (d != null && !d.isClosed())
				d.close();

		}
	}

	/**
	 * Builds the id from the prefix and the numeric last segment of the URI. It writes it to the
	 * id column, external_id and the number column, sets syncToken "1", sets lastUpdateTime to the
	 * current time, and sets the draft column to "false". Errors are only logged, so the caller
	 * still reports success.
	 */
	private static void addTransaction(String uriIs, String stringIs, String columnOne, String columnTwo, String documentColumn) {
		try {
			Utils.debugLog("SBAIndia", "TestDriveManager: Add transaction:" + uriIs);
			if (!TextUtils.isEmpty(uriIs)) {
				Uri mUri = Uri.parse(uriIs);
				String id = stringIs + String.valueOf(ContentUris.parseId(mUri));


				ContentValues values = new ContentValues();
				values.put(columnOne, id);
				values.put("external_id", id);
				values.put(columnTwo, id);
				values.put("syncToken", "1");
				Utils.formatIsoDate(Calendar.getInstance().getTime());
				values.put("lastUpdateTime", Utils.formatIsoDate(Calendar.getInstance().getTime()));
				values.put(documentColumn, "false");

				AppConfig.appContext.getContentResolver().update(mUri, values, null, null);
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"TestDriveManager::ADD transaction" + uriIs + " :Error: " + e
			);
		}
	}

	/**
	 * Merges an edited transaction into an older one that has the same number. From the edited row
	 * it reads _id (column 0), number (3) and syncToken (4), and from the older row it reads _id
	 * (0) and external id (2). For example, with edited _id 57 and token 3 and older _id 12: lines
	 * of 12 are deleted, lines of 57 are relinked to 12, row 12 is deleted, and row 57 becomes _id
	 * 12 with syncToken 4. Errors are logged and rethrown.
	 */
	private static void editTransaction(String uriIs, Uri uriOne, Uri uriTwo, String[] stringArray, String columnOne, String columnTwo, String documentColumn) {
		Cursor c = null;
		Cursor d = null;
		try {
			Utils.debugLog("SBAIndia", "TestDriveManager: edit transaction:" + uriIs);
			if (!TextUtils.isEmpty(uriIs)) {
				Uri mUri = Uri.parse(uriIs);

				c = AppConfig.appContext.getContentResolver().query(mUri, stringArray, null, null, null);
				if (c.moveToFirst()) {
					String externalId = c.getString(3);
					long ids = c.getLong(0);
					String[] whereArgs = {externalId, Long.toString(ids)};
					d = AppConfig.appContext.getContentResolver().query(uriOne, stringArray, columnOne, whereArgs, null);
					if (d.moveToFirst()) {
						long Id2 = d.getLong(0);
						String externalId2 = d.getString(2);
						// The new sync token comes from the edited row, not from the older one.
						long syncId = c.getLong(4);

						String[] wargs = {String.valueOf(Id2)};
						// The older row's lines must be deleted before the edited row's lines are
						// relinked to Id2; done the other way round, this delete would also remove
						// the lines just moved.
						AppConfig.appContext.getContentResolver().delete(uriTwo, columnTwo + "=?", wargs);
						ContentValues values = new ContentValues();
						values.put(columnTwo, Id2);
						String[] whereArgs2 = {String.valueOf(ids)};
						AppConfig.appContext.getContentResolver().update(uriTwo, values, columnTwo + "=?", whereArgs2);
						// The older header is removed only after its lines are replaced, and
						// before the final update hands its _id to the edited row.
						AppConfig.appContext.getContentResolver().delete(ContentUris.withAppendedId(uriOne, Id2), null, null);
						values.clear();
						values.put("_id", (Id2));
						values.put("external_id", externalId2);
						values.put("syncToken", (syncId + 1));
						values.put("lastUpdateTime", (Utils.formatIsoDate(Calendar.getInstance().getTime())));
						values.put(documentColumn, "false");

						AppConfig.appContext.getContentResolver().update(mUri, values, null, null);
					}
				}

			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"TestDriveManager::Edit transaction failed" + uriIs + ": Error: " + e
			);
			throw new RuntimeException(e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			if (d != null && !d.isClosed())
				d.close();
		}
	}


	/**
	 * Delivers the result to the callback if one is set. The stop flag overrides any code with
	 * 1099, so a cancelled run reports 1099 whether its operation succeeded or failed. A
	 * RemoteException from the callback is swallowed.
	 */
	private void reportResult(int opId, String param) {

		try {

			if (localSignal.enabled)
				opId = 1099;

			if (mHandlerCallback != null) {
				mHandlerCallback.onMessage(
						opId, param
				);
			}

		} catch (RemoteException e) {
		/* The process is possibly dead */
		}
	}

	/**
	 * Creates a new data sync thread, using the main synchronization manager's
	 * context.
	 */
	public DataRequestThread(TestDriveSyncManager state, SyncFlag localSignal) {
		super();

		// The state supplies the intent, updatedContext for string resources and the uri field
		// this thread writes; the flag is kept by reference, so later changes to its enabled field
		// are seen by run and reportResult.
		requestState = state;
		this.localSignal = localSignal;
	}

	private MessageCallback mHandlerCallback;
	private int mCallbackHandlerId;
	private TestDriveSyncManager requestState;
	private SyncFlag localSignal;
}
