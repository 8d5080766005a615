/*
 * Builds and fills the application database off the calling thread. It sets AppConfig.appSecret to
 * the database name, queries the databases URI, inserts at the population URI, stores a default
 * sales_tax preference, and then reports onResult(0, 6, null) through the service's callback. A
 * RemoteException from that report is swallowed.
 */
package unnamed;

import android.os.RemoteException;

import com.intuit.quickbooks.testdrive.service.TestDriveService;

/**
 * Asynchronous thread that creates and fills the application databases
 */
public final class DatabaseInitThread extends Thread {
	private TestDriveService service;

	@Override
	public final void run() {
		super.run();
		final ContextHolder ctx = new ContextHolder(
				service.getApplicationContext()
		);


			AppConfig.appSecret = "testdrive.db";
			try {

				ctx.context.getContentResolver().query(
						CustomerContract.databasesUri, null, null, null, null
				);
				ctx.context.getContentResolver().insert(
						CustomerContract.testDrivePopulationUri, null);
				AppPreferences.getInstance(
						ctx.context).putString("sales_tax",
						"QB!2"
				);
				TestDriveService.getTestDriveData(service).onResult(0, 6, null);
			} catch (RemoteException e) {
			}

	}

	private DatabaseInitThread(TestDriveService d) {
		super();
		service = d;
	}

	/**
	 * The byte argument is ignored; this is the public way to reach the private constructor.
	 */
	public DatabaseInitThread(TestDriveService d, byte unused) {
		this(d);
	}
}
