package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dates at the start of the day for today, tomorrow, the day after tomorrow
 * and yesterday.
 */
public final class DateWindow {

  public Date today;
  public Date tomorrow;
  public Date dayAfterTomorrow;
  public Date yesterday;

  /**
   * All four fields are local midnights. Adding calendar days rather than 24 hours keeps them on
   * midnight across daylight-saving changes.
   */
  public DateWindow() {

    // Today, starting with the current time
    Calendar calendar = Calendar.getInstance();

    // But reduce resolution to whole days.
    calendar = new GregorianCalendar(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
    today = calendar.getTime();

    // Tomorrow
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    tomorrow = calendar.getTime();

    // Day after tomorrow
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    dayAfterTomorrow = calendar.getTime();

    // Yesterday: three days back from the day after tomorrow
    calendar.add(Calendar.DAY_OF_MONTH, -3);
    yesterday = calendar.getTime();
  }

}
