package unnamed;

import com.intuit.quickbooks.testdrive.service.TestDriveService;

/**
 * Forwards binder calls to the owning service.
 */
public final class TestDriveServiceCallback extends ServiceCallbackStub {
	private TestDriveService service;

	@Override
	public final void setActivityCallback(ActivityCallback ac) {
		// The callback is stored before the service is told it was registered.
		TestDriveService.setTestDriveData(service, ac);
		TestDriveService.startTestDrive(service);
	}


	/**
	 * Intentionally a no-op.
	 */
	@Override
	public final void notifyFinished() {

	}

	/**
	 * Creates a callback handler for the specified service object
	 *
	 * @param s Service object
	 */
	public TestDriveServiceCallback(TestDriveService s) {
		super();
		service = s;
	}
}
