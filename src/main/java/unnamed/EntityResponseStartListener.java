/*
 * Logs the type and recordCount attributes of each element it is attached to; it keeps no state
 * and ignores the parser passed in.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class EntityResponseStartListener implements StartElementListener {
   EntityResponseStartListener(OperationResponseParser owner) {
   }

   @Override
   public final void start(Attributes attributes) {
      StringBuilder message = (new StringBuilder()).append("MGWriteResponse: <entityResponse> attributes ").append(attributes.getValue("type")).append(" - ");
      Utils.debugLog("SBAIndia", message.append(attributes.getValue("recordCount")).toString());
   }
}
