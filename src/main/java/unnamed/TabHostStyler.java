/*
 * Gives every tab of a TabHost the same look: a background drawable, a height of 40 dp converted
 * to pixels using the display density, and bold title text with a color state list. It then tries
 * to turn off the tab strip. Only tabs already added are styled, so the call belongs after the
 * tabs are set up.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.TabHost;
import android.widget.TextView;

import com.smba.offline.R;

public final class TabHostStyler
{
    private static int tabHeightDp = 40;

    public static void styleTabs(TabHost tabHost, Activity activity)
    {
        // What is the scaling factor for this device? (dpi).
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Density is pixels per dp; at density 1.5 a tab becomes (int)(40 * 1.5) = 60 pixels high.
        final float scaler = outMetrics.density;

        // Now style the tabs.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.invoice_tab_background);
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (tabHeightDp * scaler);
            // Relies on each tab containing a TextView with the platform title ID, as the default
            // tab indicator does.
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(activity.getResources().getColorStateList(R.drawable.tabwidget_color));
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

        // Try to disable the strip on the Tab Bar
        disableTabHostStrip(tabHost);
    }

    private static void disableTabHostStrip(TabHost tabHost)
    {
        // setStripEnabled exists only from API level 8, hence the version check; any exception is
        // logged and ignored, so the styling above stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && tabHost != null)
        {
            try
            {
                tabHost.getTabWidget().setStripEnabled(false);
            }
            catch (Exception e)
            {
                Utils.debugLog("SBAIndia", "disableTabHostStrip: Error during tabHostStrip setting: "
                        + e.toString());
            }
        }
    }
}
