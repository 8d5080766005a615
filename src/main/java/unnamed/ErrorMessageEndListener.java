/*
 * When the error message text ends, logs it and aborts parsing by throwing an AppException that
 * carries the code ErrorStartListener stored on the shared parser.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ErrorMessageEndListener implements EndTextElementListener {
   private OperationResponseParser owner;

   ErrorMessageEndListener(OperationResponseParser owner) {
      this.owner = owner;
   }

   @Override
   public final void end(String text) {
      StringBuilder message = (new StringBuilder()).append("MGWriteResponse: Error found  - Description ");
      Utils.debugLog("SBAIndia", message.append(text).toString());
      // The code comes from the parent error element's start; if none was set, it is the field's
      // initial 0.
      throw new AppException(this.owner.errorCode);
   }
}
