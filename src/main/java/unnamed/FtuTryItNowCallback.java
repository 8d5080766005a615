/*
 * Callback that the test drive service calls with results; it reposts each result as a message on
 * the activity's handler.
 */
package unnamed;

import com.intuit.oauth.ui.ftu.FTUTryItNowActivity;

public final class FtuTryItNowCallback extends ActivityCallbackStub {
   private FTUTryItNowActivity activity;

   public FtuTryItNowCallback(final FTUTryItNowActivity whichActivity) {
      activity = whichActivity;
   }

   @Override
   public final void onResult(final int messageSource, final int messageCode, final String message) {
      // The source becomes what, the code becomes arg1, arg2 is 0 and the text becomes obj, the
      // fields FtuTryItNowHandler switches on.
      FTUTryItNowActivity.getHandler(activity).sendMessage(FTUTryItNowActivity.getHandler(activity).obtainMessage(messageSource, messageCode, 0, message));
   }
}
