/*
 * 4x1 create widget. It sets the base layoutId to the 4x1 layout, binds the shared buttons, adds
 * its tile image and three divider lines, and pushes the views. After each handled button press it
 * refreshes the widget.
 */
package com.intuit.quickbooks.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import com.smba.offline.R;

import unnamed.Utils;

public class CreateWidgetProvider4X1 extends CreateWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
      int[] appWidgetIds) {
    // Must be set before refreshWidget. It gives the buttons the 4X1 broadcast action.
    layoutId = R.layout.create_widget_4x1;
    Utils.debugLog("SBAIndia", "CreateWidgetProvider4X1 : onUpdate(): ");
    for (int appWidgetId : appWidgetIds) {
      refreshWidget(context, appWidgetId);
    }

  }

  private void refreshWidget(Context context, int widgetId) {
    final RemoteViews views = new RemoteViews(context.getPackageName(),
        layoutId);
    // The shared bindings go first. The calls below set only the images specific to the 4x1
    // layout.
    bindWidgetViews(context, views, widgetId);

    views.setImageViewResource(R.id.widget_estimate_line,
        R.drawable.widget_double_line);
    // Unlike the 2x2 header, the tile image here is set after the bindings and reuses the tile
    // drawable.
    views.setImageViewResource(R.id.widget_qbm_tile,
        R.drawable.widget_qbm_tile);
    views.setImageViewResource(R.id.widget_customer_line,
        R.drawable.widget_double_line);
    views.setImageViewResource(R.id.widget_invoice_line,
        R.drawable.widget_double_line);
    updateWidget(context, views, widgetId);
  }

  @Override
  public final void onHandleAction(final Context context, final int widgetId,
      final Uri data, final String action) {
    // Each broadcast may arrive on a fresh instance, so layoutId is set again before delegating.
    layoutId = R.layout.create_widget_4x1;
    Utils.debugLog("SBAIndia",
        "CreateWidgetProvider4X1 : onHandleAction(): ");
    super.onHandleAction(context, widgetId, data, action);
    // Rebuilds and pushes the widget after the base class has launched the activity or shown a
    // toast.
    refreshWidget(context, widgetId);

  }
}
