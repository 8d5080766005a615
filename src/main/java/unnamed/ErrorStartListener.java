/*
 * At the start of an error element, stores its errorCode attribute on the parser for
 * ErrorMessageEndListener and logs the code and message through ErrorLogger.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ErrorStartListener implements StartElementListener {
   private OperationResponseParser owner;

   ErrorStartListener(OperationResponseParser owner) {
      this.owner = owner;
   }

   @Override
   public final void start(Attributes attributes) {
      // A missing or non-numeric errorCode makes parseInt throw NumberFormatException, and that
      // ends the parse.
      this.owner.errorCode = Integer.parseInt(attributes.getValue("errorCode"));
      ErrorLogger.getInstance();
      StringBuilder message = (new StringBuilder()).append("MGWriteResponse: Error found on QBM - Code").append(this.owner.errorCode).append(", Description ");
      ErrorLogger.logError(null, "SBAIndia", message.append(attributes.getValue("errorMessage")).toString());
   }
}
