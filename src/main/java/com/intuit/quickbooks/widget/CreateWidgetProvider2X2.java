/*
 * 2x2 create widget. It sets the base layoutId to the 2x2 layout, binds the shared buttons, adds
 * the portrait header image and divider lines, and pushes the views. After each handled button
 * press it refreshes the widget.
 */
package com.intuit.quickbooks.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import com.smba.offline.R;

import unnamed.Utils;

public class CreateWidgetProvider2X2 extends CreateWidgetProvider {
  @Override
  public void onUpdate(final Context context,
      final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
    // Set before refreshWidget, which builds RemoteViews from it. It also decides the broadcast
    // action bound to the buttons.
    layoutId = R.layout.create_widget_2x2;
    Utils.debugLog("SBAIndia",
        "CreateWidgetProvider2X2 : onUpdate(): ");
    for (final int appWidgetId : appWidgetIds) {
      refreshWidget(context, appWidgetId);
    }
  }

  private void refreshWidget(Context context, int widgetId) {
    // Builds a complete new view set each time, so the shared bindings are applied again before
    // the 2x2-only images.
    final RemoteViews views = new RemoteViews(context.getPackageName(),
        layoutId);
    bindWidgetViews(context, views, widgetId);
    // Logo
    views.setImageViewResource(R.id.widget_qbm_tile,
        R.drawable.widget_header_2x2_port);

    // Lines
    views.setImageViewResource(R.id.widget_customer_line,
        R.drawable.widget_double_line);
    views.setImageViewResource(R.id.widget_estimate_line,
        R.drawable.widget_double_line);
    views.setImageViewResource(R.id.widget_horizontal_line,
        R.drawable.widget_double_line_hori);
    updateWidget(context, views, widgetId);
  }

  @Override
  public final void onHandleAction(final Context context, final int widgetId,
      final Uri data, final String action) {
    // A manifest receiver gets a fresh instance for each broadcast, so layoutId would still be 0
    // here without this assignment.
    layoutId = R.layout.create_widget_2x2;
    Utils.debugLog("SBAIndia",
        "CreateWidgetProvider2X2 : onHandleAction(): ");
    super.onHandleAction(context, widgetId, data, action);
    // Re-binds and pushes the widget after the action has been handled or rejected.
    refreshWidget(context, widgetId);
  }
}
