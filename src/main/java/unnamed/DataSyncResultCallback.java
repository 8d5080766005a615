/*
 * Service callback that acts on progress reports only when the error code is 7000, and then uses
 * the operation code to choose how the sync screen closes and whether login is shown.
 */
package unnamed;

import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;

/*
* DataSync result callback implementation. This would receive 
* result notifications from service.
*/
public final class DataSyncResultCallback extends DialogCallbackStub
    {
        private QBDataSyncActivity activity;

        /**
         * @param activity QBDataSyncActivity that implements the DataSync UI.
         */
        public DataSyncResultCallback(QBDataSyncActivity activity){
                super();
                this.activity = activity;
        }

        /**
         * DataSync response callback exposed by service as IPC. 
         */
        @Override
        public final void onProgress(int operationCode, int errorCode) {

              // Any other error code is ignored, so ordinary progress reports cause no change on
              // screen.
              if(errorCode == 7000){

                  switch (operationCode) {
                  		// Operation 2 resets the OAuth session before it opens the login screen
                  		// and closes this activity.
                  		case 2: 
                          	OAuthUtils.resetSession(AppConfig.appContext);
                          	QBDataSyncActivity.startLoginScreen(activity, true);
                          	activity.finish();
                          	break;

                  		// Operation 3 leaves through the activity's own finish routine and does
                  		// not open the login screen.
                  		case 3:
                          	QBDataSyncActivity.finishActivity(activity);
                  			break;
                  			
                  		default: 
                            // If the sync_from_non_login extra is 100, login opens with false; if
                            // it is missing it reads as -1, and login opens with true.
                            if(activity.getIntent().getIntExtra("sync_from_non_login", -1) == 100)
                                QBDataSyncActivity.startLoginScreen(activity, false);
                            else
                                QBDataSyncActivity.startLoginScreen(activity, true);
                            activity.finish();
                            break;
                    }
                }
            }
    }
