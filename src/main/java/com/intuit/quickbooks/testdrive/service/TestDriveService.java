/*
 * Bound service that points the shared app config at a test-drive company database when started,
 * and returns a callback binder to clients that bind. A static setter and getter hold an activity
 * callback on the instance. startTestDrive launches a thread that initializes the database with
 * this service.
 */
package com.intuit.quickbooks.testdrive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.smba.offline.R;

import unnamed.ActivityCallback;
import unnamed.AppConfig;
import unnamed.DatabaseInitThread;
import unnamed.TestDriveServiceCallback;
import unnamed.ServiceCallbackStub;
import unnamed.Utils;

public class TestDriveService extends Service {
	private ActivityCallback testDriveData;
	private ServiceCallbackStub binder = new TestDriveServiceCallback(this);

	public static void setTestDriveData(TestDriveService svc, ActivityCallback data) 
	{
		svc.testDriveData = data;
	}
	
	public static ActivityCallback getTestDriveData(TestDriveService svc)
	{
		return svc.testDriveData;
	}
	
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }
    
	@Override
	public void onStart(Intent intent, int nextStepIndex)
	{
		Utils.debugLog("SBAIndia", "TestDriveService : Service started");
		if(intent != null)
		{
			AppConfig.environment = "";
			AppConfig.appSecret = "testdrive.db";
			AppConfig.accountId = getApplicationContext().getString(R.string.test_drive_company_filename);
		}
			
	}
	
	/**
	 * Returns as soon as the init thread starts; the database work runs on that thread.
	 */
	public static void startTestDrive(TestDriveService svc) {
		(new DatabaseInitThread(svc, (byte) 0)).start();
	}
	
}
