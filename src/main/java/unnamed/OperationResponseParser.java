/*
 * Parses an XML operationResponse body with android.sax listeners and turns the results into
 * content-provider operations. parseResult wires the error listeners, which abort with
 * AppException, and attaches each entity's parsing, non-paged under operationResults and paged
 * under qbOperationResult/entities. All of them share pendingOperations, which
 * BatchApplyEndListener applies and clears at the end of each qbOperationResult. Every listener
 * must be in place before Xml.parse reads the stream in its single pass.
 */
package unnamed;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;

public final class OperationResponseParser extends OAuthResponseHandler {
   /**
    * Shared by the entities, which append to it, and by BatchApplyEndListener, which flushes it;
    * it stays null until parseResult runs.
    */
   public ArrayList pendingOperations = null;
   int errorCode = 0;
   /**
    * Keyed by getOperationType; if two entities share a type, the later one replaces the earlier.
    */
   private HashMap operationsByEntity;

   private OperationResponseParser(Context context) {
     this.context = context;
     this.operationsByEntity = new HashMap();
   }

   public OperationResponseParser(Context context, ArrayList entities) {
     this(context);
     this.problems = entities;
     Iterator iterator = this.problems.iterator();

      while(iterator.hasNext()) {
         BaseCustomerOperation entity = (BaseCustomerOperation)iterator.next();
         this.operationsByEntity.put(entity.getOperationType(), entity);
      }

   }

   @Override
   public final int parseResult() {
      try {
         if(response != null) {
            HttpEntity httpEntity = response.getEntity();
            if(httpEntity != null) {
               InputStream stream = OAuthUtil.openContent(httpEntity);
               Xml.Encoding encoding = Xml.Encoding.UTF_8;
               RootElement root = new RootElement("operationResponse");
               Element element = root.getChild("error");
               element.setStartElementListener(new ErrorStartListener(this));
               element.getChild("errorMessage").setEndTextElementListener(new ErrorMessageEndListener(this));
               // A fresh list is made on each call and handed to every entity before parsing, so
               // they all append to the one list that the batch listener flushes.
               pendingOperations = new ArrayList();
               element = root.getChild("operationResults");
               Iterator iterator = this.problems.iterator();

               while(iterator.hasNext()) {
                  BaseCustomerOperation entity = (BaseCustomerOperation)iterator.next();
                  // Non-paged entities attach to operationResults itself; paged ones are attached
                  // below, under entities.
                  if(!entity.isPaged()) {
                     entity.parseElement(this.context, element);
                  }

                  entity.setOperations(this.pendingOperations);
               }

               element = element.getChild("qbOperationResult");
               element.setStartElementListener(new EntityResponseStartListener(this));
               // The batch is applied at the end of each qbOperationResult, so each result's
               // operations are committed before the next one is parsed.
               element.setEndElementListener(new BatchApplyEndListener(this));
               element = element.getChild("entities");
               iterator = this.problems.iterator();

               while(iterator.hasNext()) {
                  BaseCustomerOperation entity = (BaseCustomerOperation)iterator.next();
                  if(entity.isPaged()) {
                      entity.parseElement(this.context, element);
                  }
               }

               Xml.parse(stream, encoding, root.getContentHandler());
               return 0;
            }
         }

         // Returns 0 whether or not there was a response or a body.
         return 0;
      } catch (Throwable thrown) {
         // Lets checked exceptions from parsing escape unwrapped even though parseResult declares
         // none; an AppException from a listener keeps its code.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
