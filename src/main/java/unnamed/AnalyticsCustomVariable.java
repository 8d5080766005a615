package unnamed;

import android.content.Intent;

/**
 *  Java object representation of a Custom Variable used for GA Custom Variable feature.
 */
public class AnalyticsCustomVariable {
  
  /**
   * Buckets a count into a fixed label. 26 gives "26-50", 1000 gives "501-1000" and 1001 gives
   * "1001_and_more". Negative counts match no range and also get the last label.
   */
  public static String countRangeLabel(int num) {
    String result;
    if (num == 0) {
      result = "0";
    } else if (num > 0 && num <= 25) {
      result = "1-25";
    } else if (num > 25 && num <= 50) {
      result = "26-50";
    } else if (num > 50 && num <= 100) {
      result = "51-100";
    } else if (num > 100 && num <= 200) {
      result = "101-200";
    } else if (num > 200 && num <= 500) {
      result = "201-500";
    } else if (num > 500 && num <= 1000) {
      result = "501-1000";
    } else {
      result = "1001_and_more";
    }
    return result;
  }
  
  public static String entityCountLabel(String type) {
    int num = SyncStats.getInstance().getEntityCount(type);
    return countRangeLabel(num);
  }
  
  public static String intRangeLabel(int type) {
    int num = SyncStats.getInstance().getIdCount(type);
    return countRangeLabel(num);
  }
  
  /**
   * Returns null when the intent lacks the pull_data extra or when type is not 1, 2 or 3. An extra
   * of 1 selects the full data-sync labels and any other value selects the incremental ones.
   */
  public static String syncLabel(final Intent intent, int type) {
    String result = null;
    if (intent.hasExtra("com.intuit.quickbooks.util.pull_data")) {
      int syncType = intent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1);
      if (1 == syncType) {
        switch (type) {
        case 1:
          result = "dataSync";
          break;
        case 2: // Start
          result = "dataSync | start";
          break;
        case 3: // Success
          result = "dataSync | success";
          break;
        }
      } else {
        switch (type) {
        case 1:
          result = "incrDataSync";
          break;
        case 2: // Start
          result = "dataSync.inc | start";
          break;
        case 3: // Success
          result = "dataSync.inc | success";
          break;
        }
      }
    }
    return result;
  }

  /**
   * Index of this custom variable in GA.  Valid values are 1-5.
   */
  final int index;

  /**
   * Scope of this custom variable.
   */
  final int scope;

  /**
   * Name of the custom variable, as it will be named in the report.
   */
  final String name;

  /**
   * Value of the custom variable.
   */
  final String value;

  /**
   * Construct a custom variable.
   * @param index to save the custom variable to.  Must be between 1 and 5
   * @param name of the custom variable.  Must be non-zero length String.  Note:  The combined length of the
   *             url-encoded name and value parameters must not exceed 64 characters.  Else an IllegalArgumentException is thrown.
   * @param value of the custom variable.  Must be non-zero length String.
   * @param scope of the custom variable.  Must be 1, 2 or 3,
   *        else an IllegalArgumentException is thrown.
   */
  public AnalyticsCustomVariable(int index, String name, String value, int scope) {
    // All checks run before any field is set, so an instance never holds an out-of-range scope or
    // index, or an empty name or value.
    if (scope != 1 && scope != 2 && scope != 3) {
      throw new IllegalArgumentException("Invalid Scope:" + scope);
    }

    if (index <= 0 || index > 5) {
      throw new IllegalArgumentException("Index must be between 1 and 5 inclusive.");
    }

    if (name == null || name.length() == 0) {
      throw new IllegalArgumentException("Invalid argument for name:  Cannot be empty");
    }

    if (value == null || value.length() == 0) {
      throw new IllegalArgumentException("Invalid argument for value:  Cannot be empty");
    }

    // The 64 limit applies to the URL-encoded name+value, not the raw text, so characters that
    // encoding expands count more than once.
    int combinedLength = AnalyticsCustomVariable.urlEncode(name + value).length();
    if (combinedLength > 64) {
      throw new IllegalArgumentException("Encoded form of name and value must not exceed 64 characters combined." +
          "  Character length: " + combinedLength);
    }

    this.index = index;
    this.scope = scope;
    this.name = name;
    this.value = value;
  }

  /**
   * Constructs a custom variable to be passed into the __utmv cookie.
   * Pre-condition:  session != null
   */
  public static String customVarsCookie(VisitorSession session) {
    StringBuilder result = new StringBuilder();  // String that this function will build
    CustomVariableBuffer tracker;
    // A session with no tracker, or a tracker without variables, gives an empty string rather than
    // empty sections.
    if ((tracker = session.customVariables) == null) {
      result.append("");
      return result.toString();
    } else if (!tracker.hasCustomVariables()) {
      result.append("");
      return result.toString();
    } else {
      AnalyticsCustomVariable[] customVars = tracker.getCustomVariables();
      // Append names (8), values (9) and scopes (11)
      AnalyticsCustomVariable.appendCustomVars(customVars, result, 8);
      AnalyticsCustomVariable.appendCustomVars(customVars, result, 9);
      AnalyticsCustomVariable.appendCustomVars(customVars, result, 11);
      return result.toString();
    }
  }

  /**
   * Builds the url-encoded __utma cookie and, when a campaign is given, the __utmz cookie.
   */
  public static String utmCookie(VisitorSession session, CampaignInfo campaignTracker) {
    // Builds "__utma=1.visitorId.firstVisit.previousVisit.currentVisit.visitCount;". "+__utmz=..."
    // follows only when a campaign is given, and the whole string is URL-encoded once at the end.
    StringBuilder utmCookie = new StringBuilder();
    utmCookie.append("__utma=");
    utmCookie.append("1.");
    utmCookie.append(session.visitorId).append(".");
    utmCookie.append(session.firstVisit).append(".");
    utmCookie.append(session.previousVisit).append(".");
    utmCookie.append(session.currentVisit).append(".");
    utmCookie.append(session.visitCount).append(";");
    if (campaignTracker != null) {
      utmCookie.append("+__utmz=");
      utmCookie.append("1.");
      utmCookie.append(campaignTracker.timestamp).append(".");
      utmCookie.append(Integer.valueOf(campaignTracker.sessionCount).toString()).append(".");
      utmCookie.append(Integer.valueOf(campaignTracker.campaignCount).toString()).append(".");
      utmCookie.append(campaignTracker.campaignParams).append(";");
    }
    return AnalyticsCustomVariable.urlEncode(utmCookie.toString());
  }

  /**
   * Escapes the characters ' ) * ! in the value of an AnalyticsCustomVariable for the cookie format.
   */
  static String escapeCookieValue(String value) {
    // "'" must be replaced first. Otherwise the apostrophes added for ) * ! would be escaped
    // again, and ")" would become "'01" instead of "'1".
    return value.replace("'", "'0").replace(")", "'1").replace("*", "'2").replace("!", "'3");
  }

  /**
   * Appends a key-value pair to the container, separated by an equal sign.
   * The value is rounded to six decimals and left out when it rounds to zero.
   */
  static void appendNumber(StringBuilder container, String key, double value) {
    container.append(key).append("=");

    // Rounds half up to six decimals: 0.1234565 becomes 0.123457. Anything below 0.0000005 rounds
    // to 0 and leaves just "key=".
    value = Math.floor(value * 1000000 + .5) / 1000000;

    if (value != 0) {
      container.append(Double.toString(value));
    }
  }

  /**
   * Encodes the given value and appends a key-value pair to the container, supplied by the key parameter and separated by
   * an equal sign.
   * Ex:  appendString(container, "some_key", "hello") => "some_key=hello"
   */
  static void appendString(StringBuilder container, String key, String value) {
    container.append(key).append("=");
    // A null or whitespace-only value writes only "key=".
    if (value != null && value.trim().length() > 0) {
      container.append(AnalyticsCustomVariable.urlEncode(value));
    }
  }

  /**
   * Appends custom variables hierarchy (scope) and url encoded name/value pairs.
   */
  static void appendCustomVars(AnalyticsCustomVariable[] customVars, StringBuilder result, int type) {
    // "*" goes only between non-null entries. Null slots are skipped, so indexes can have gaps,
    // and an all-null or empty array gives "8()".
    boolean isFirst = true;
    result.append(type).append("(");
    for (int i = 0; i < customVars.length; i++) {
      AnalyticsCustomVariable customVar = customVars[i];
      if (customVar != null) {
        if (!isFirst) {
          result.append("*");
        } else {
          isFirst = false;
        }

        // Name and value are URL-encoded before the cookie escape, so the escape applies only to
        // what encoding leaves in place. Any other type writes just the index and "!".
        result.append(customVar.index).append("!");
        switch (type) {
        case 8: // Custom Var Name
          result.append(
              AnalyticsCustomVariable.escapeCookieValue(AnalyticsCustomVariable.urlEncode(customVar.name)));
          break;
        case 9: // Custom Var Value
          result.append(
              AnalyticsCustomVariable.escapeCookieValue(AnalyticsCustomVariable.urlEncode(customVar.value)));
          break;
        case 11: // Custom Var Scope
          result.append(customVar.scope);
          break;
        }
      }
    }
    result.append(")");
    return;
  }

  /**
   * Returns a UTF-8 url-encoded version of the given string.
   */
  static String urlEncode(String toEncode) {
    return Utils.urlEncodeWithCharset(toEncode, "UTF-8");
  }
}
