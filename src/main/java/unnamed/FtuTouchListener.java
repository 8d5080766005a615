/*
 * Touch listener that passes each touch event to the try-it-now activity's gesture detector.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.oauth.ui.ftu.FTUTryItNowActivity;

public final class FtuTouchListener implements View.OnTouchListener {

   private FTUTryItNowActivity activity;

   public FtuTouchListener(final FTUTryItNowActivity whichActivity) {
      activity = whichActivity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // The result is inverted: an event the detector handles is reported as not consumed, and the
      // other way round.
      return !FTUTryItNowActivity.getGestureDetector(activity).onTouchEvent(event);
   }

}
