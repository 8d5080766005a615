package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.intuit.oauth.ui.ftu.FTUTryItNowActivity;

/**
 * Swipes on the tips slideshow: a fling to the left shows the next slide, to the right the
 * previous one.
 */
public final class FtuFlingListener extends GestureDetector.SimpleOnGestureListener {

   private FTUTryItNowActivity activity;

   public FtuFlingListener(final FTUTryItNowActivity whichActivity) {
      activity = whichActivity;
   }

   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if (Math.abs(velocityX) <= Math.abs(velocityY)) {
         return false;
      }
      FTUTryItNowActivity.flip(activity, velocityX < 0 ? FTUTryItNowActivity.getNextStep(activity)
            : FTUTryItNowActivity.getPreviousStep(activity));
      return true;
   }
}
