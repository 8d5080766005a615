/*
 * Handles a response expected to hold a PDF. It checks the first Content-Type header, then hands
 * the body stream to each non-paged entity to save. Returns 0 whether or not a body was present.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class PdfResponseHandler extends OAuthResponseHandler {
   /**
    * Keyed by getOperationType; if two entities share a type, the later one wins.
    */
   private HashMap entitiesByType;

   private PdfResponseHandler(Context context, byte unused) {
     this.context = context;
     this.entitiesByType = new HashMap();
     new HashMap();
   }

   private PdfResponseHandler(Context context) {
     this(context, (byte)0);
   }

   public PdfResponseHandler(Context context, ArrayList entities) {
     this(context);
     this.problems = entities;
     Iterator iterator = this.problems.iterator();

      while(iterator.hasNext()) {
         BaseCustomerOperation entity = (BaseCustomerOperation)iterator.next();
         this.entitiesByType.put(entity.getOperationType(), entity);
      }

   }

   @Override
   public final int parseResult() {
      if(response != null) {
         Header[] headers = response.getHeaders("Content-Type");
         // Only the first Content-Type header is checked; with no such header, the check is
         // skipped.
         if(headers != null && headers.length > 0) {
            Header header = headers[0];
            StringBuilder message = (new StringBuilder()).append("Response: Content Type is ");
            Utils.debugLog("SBAIndia", message.append(header.getValue()).toString());
            // The comparison is exact, so "application/pdf; charset=binary" is also rejected with
            // code 152.
            if(header != null && !"application/pdf".equals(header.getValue())) {
               throw new AppException(152);
            }
         }

         HttpEntity httpEntity = response.getEntity();
         if(httpEntity != null) {
            Iterator iterator = this.problems.iterator();

            while(iterator.hasNext()) {
               BaseCustomerOperation entity = (BaseCustomerOperation)iterator.next();
               // Each non-paged entity is cast to DocumentLinkEntity, so any other type throws
               // ClassCastException; paged entities are skipped.
               if(!entity.isPaged()) {
                  ((DocumentLinkEntity)entity).saveDocument(OAuthUtil.openContent(httpEntity));
               }
            }
            return 0;
         }
      }

      return 0;
   }
}
