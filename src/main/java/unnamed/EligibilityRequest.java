/*
 * Builds the survey eligibility request for the customer sync and reads its answer. writeXml emits
 * an npsEligibilityOperation element only when at least seven days have passed since the stored
 * last check time. parseElement hooks SurveyInfoStartListener onto the
 * npsEligibilityResult/surveyInfo element, and that listener saves the survey details and a new
 * check time, which the next writeXml call reads.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.xmlpull.v1.XmlSerializer;

/**
 * Requests the survey eligibility at most once a week and stores the returned survey info.
 *
 */
public final class EligibilityRequest extends BaseCustomerOperation {
	
	/**
	 * Stores the context, row URI and sync flag in fields inherited from BaseCustomerOperation.
	 */
	public EligibilityRequest(Context context, Uri row, SyncFlag syncFlag) {
        super(context);
        this.context = context;
        this.uri = row;
        this.syncControl = syncFlag;
    }

    /*
     * (non-Javadoc)
     *
     * @see BaseCustomerOperation#writeXml(XmlSerializer)
     */
    @Override
    public void writeXml(final XmlSerializer serializer) throws IOException {
        // time of the last eligibility check
        Boolean checkConditionForSendRequest;
        
        String last_survey_eligibility_check_date = Utils.getDbValue(AppConfig.appContext,"last_survey_eligibility_check_date"); 
        long last_survey_eligibility_mills = 0;
        // A missing or empty value leaves 0, so the next allowed check falls seven days after the
        // epoch and a request is written. A non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(last_survey_eligibility_check_date))
        	last_survey_eligibility_mills = Long.valueOf(last_survey_eligibility_check_date).longValue();
        Date d2 = new Date(last_survey_eligibility_mills);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(d2);
        // Adds calendar days, so a check stored at time T allows the next request once today's
        // millis reach T plus seven days.
        cal.add(Calendar.DATE,7);
        long lastMills = cal.getTimeInMillis();
        long currentMills = Utils.getTodayMillis();
        if(currentMills >= lastMills){
        	checkConditionForSendRequest = true;
        	Utils.debugLog("SBAIndia","NPSEligibilityEntity :checkConditionForSendRequest is true.");
        }else{
        	checkConditionForSendRequest = false;
        }
        // When the week has not passed, nothing at all is written for this operation, not even an
        // empty element.
        if(checkConditionForSendRequest){
            serializer.startTag("", "npsEligibilityOperation");
            if (AppConfig.environment != null) {
            	serializer.attribute("", "appInstanceId", AppConfig.environment);
            }
            serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
            serializer.endTag("", "npsEligibilityOperation");	
        }

    }


    /*
     * (non-Javadoc)
     *
     * @see BaseCustomerOperation#isPaged()
     */
    @Override
    public boolean isPaged() {
        return false;
    }


    /*
     * (non-Javadoc)
     *
     * @see BaseCustomerOperation#parseElement(android.content.Context,
     *      android.sax.Element)
     */
    @Override
    public short parseElement(Context context, Element element) {

        // Returns 0 right after registering the listener; the response values are stored by the
        // listener as the response is parsed, not here.
        element.getChild("npsEligibilityResult").getChild("surveyInfo").setStartElementListener(new SurveyInfoStartListener(this));
        return 0;
    }
}
