/*
 * Stores the attributes of a surveyInfo element from the eligibility response as user values, plus
 * today's millis as the last check time.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SurveyInfoStartListener implements StartElementListener {
	
	private EligibilityRequest request;
	
	// Constructor
	SurveyInfoStartListener(EligibilityRequest entity) {
		request = entity;
	}
	
	@Override
	public final void start(Attributes attributes) {
		// Attributes missing from the element come back as null from getValue and are saved as
		// such.
		String isEligible = attributes.getValue("isEligible");
		Utils.saveUserValue(request.context, "survey_is_eligible",isEligible);
		Utils.saveUserValue(request.context, "survey_cohort_id",attributes.getValue("cohortId"));
		Utils.saveUserValue(request.context, "survey_id",attributes.getValue("surveyId"));
		Utils.saveUserValue(request.context, "survey_activation_date",attributes.getValue("activationDate"));
		// EligibilityRequest.writeXml reads this same key, so a stored answer holds off the next
		// eligibility request for seven days.
		Utils.saveUserValue(request.context, "last_survey_eligibility_check_date", String.valueOf(Utils.getTodayMillis()));
		Utils.debugLog("SBAIndia","NPSEligibilityEntity : isEligible = " + isEligible);
		
	}

}
