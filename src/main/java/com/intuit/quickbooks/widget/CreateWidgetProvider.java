/*
 * Base app-widget provider for the create-shortcut widgets. bindWidgetViews gives each button a
 * broadcast PendingIntent. The intent's action depends on layoutId, and its data URI carries the
 * control number 1 to 5 in the fragment. When a button is pressed, onReceive takes that broadcast,
 * checks the widget id and passes it to onHandleAction. onHandleAction parses the fragment and
 * either launches LockPatternActivity with the same action and data, or shows a toast. Subclasses
 * must set layoutId before binding, and they push the finished views with updateWidget.
 */
package com.intuit.quickbooks.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.Utils;

public class CreateWidgetProvider extends AppWidgetProvider {
  /**
   * Set by the subclasses. At its default of 0, createControlIntent picks the 2X2 action.
   */
  protected int layoutId;

  @Override
  public void onEnabled(final Context context) {
    Utils.debugLog("SBAIndia",
        "CreateWidgetProvider : onEnabled()");
    super.onEnabled(context);
  }

  /**
   * Only configures the views. The caller must push them with updateWidget to show the result.
   */
  protected final void bindWidgetViews(final Context context, final RemoteViews views,
      final int widgetId) {

    // QBM tile (control 5)
    views.setOnClickPendingIntent(R.id.widget_qbm_tile, createControlIntent(
        context, 5, widgetId));

    // Create customer (control 1)
    views.setImageViewResource(R.id.widget_customer,
        R.drawable.widget_create_customer);
    views.setOnClickPendingIntent(R.id.widget_customer, createControlIntent(
        context, 1, widgetId));

    // Create estimate (control 3)
    views.setImageViewResource(R.id.widget_estimate,
        R.drawable.widget_create_estimate);
    views.setOnClickPendingIntent(R.id.widget_estimate, createControlIntent(
        context, 3, widgetId));

    // Create Invoice (control 2)
    views.setImageViewResource(R.id.widget_invoice,
        R.drawable.widget_create_invoice);
    views.setOnClickPendingIntent(R.id.widget_invoice, createControlIntent(
        context, 2, widgetId));

    // Create Sales Receipt (control 4)
    views.setImageViewResource(R.id.widget_salesreceipt,
        R.drawable.widget_create_salesreceipt);
    views.setOnClickPendingIntent(R.id.widget_salesreceipt, createControlIntent(
        context, 4, widgetId));
  }

  @Override
  public void onDeleted(final Context context, final int[] appWidgetIds) {
    Utils.debugLog("SBAIndia", "CreateWidgetProvider : onDelete()");
    super.onDeleted(context, appWidgetIds);
  }

  private static Intent createActionIntent(final Context context,
      final String action, final Uri data) {
    // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
    // REORDER_TO_FRONT brings an already running instance forward instead of stacking a new one.
    final Intent startApp = new Intent(context, LockPatternActivity.class);
    startApp.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        | Intent.FLAG_ACTIVITY_NEW_TASK);
    // The widget's action and data URI, including the control fragment, are passed on so the
    // launched activity can see which button was pressed.
    startApp.setData(data);
    startApp.setAction(action);
    startApp.putExtra("CLIENT_NOTFIY", "2");

    return startApp;
  }

  protected void onHandleAction(final Context context, final int widgetId,
      final Uri data, final String action) {
    Utils.debugLog("SBAIndia",
        "CreateWidgetProvider : onHandleAction: ");

    final String fragment = data.getFragment();
    final int controlType = Integer.parseInt(fragment);
    String dataMessage = "CreateWidgetProvider : onHandleAction: data = " + data.toString();
    Utils.debugLog("SBAIndia", dataMessage);
    String typeMessage = "CreateWidgetProvider : onHandleAction: controlType = " + fragment;
    Utils.debugLog("SBAIndia", typeMessage);
    // control types: 1 customer, 2 invoice, 3 estimate, 4 sales receipt, 5 QBM tile
    if (5 == controlType) {
      context.startActivity(createActionIntent(context, action, data));
    } else if ((1 == controlType)
        || (2 == controlType)
        || (4 == controlType)
        || ((3 == controlType)
            && (Utils.isQuickBooksMobile() || (!Utils.isQuickBooksMobile() && Utils.isSimpleStartEstimate(context))))) {
      // The sync-not-complete toast appears only when debugEnabled is set and the config is
      // uninitialized. With debugEnabled off, the launch goes ahead regardless.
      if (AppConfig.debugEnabled && !AppConfig.isInitialized()) {
        Toast.makeText(context, R.string.create_widget_sync_not_complete,
            Toast.LENGTH_LONG).show();
      } else {
        context.startActivity(createActionIntent(context, action, data));
      }
    } else {
      Toast.makeText(context, R.string.create_widget_estimates_disabled,
          Toast.LENGTH_LONG).show();
    }
  }

  protected static void updateWidget(Context context, RemoteViews views,
      int widgetId) {
    final AppWidgetManager manager = AppWidgetManager
        .getInstance(context);
    manager.updateAppWidget(widgetId, views);
  }

  private PendingIntent createControlIntent(Context context, int control,
      int appWidgetId) {
    final Intent intent = new Intent();
    // The 4x1 layout gives the 4X1 action. Any other layoutId, including 0, gives 2X2.
    if (layoutId == R.layout.create_widget_4x1) {
      intent.setAction("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1");
    } else {
      intent.setAction("com.intuit.quickbooks.widget.WIDGET_CONTROL_2X2");
    }

    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    final Uri data = Uri.withAppendedPath(Uri.parse("create_widget://widget/entity/#" + control), "");
    intent.setData(data);

    return PendingIntent.getBroadcast(context, 0 /* no requestCode */,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final String action = intent.getAction();

    String actionMessage = "CreateWidgetProvider : OnReceive:Action: " + action;
    Utils.debugLog("SBAIndia", actionMessage);

    // Deletion is handled here directly, and onDeleted is called with just the one widget id from
    // the extras.
    if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
      final Bundle extras = intent.getExtras();
      int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
          AppWidgetManager.INVALID_APPWIDGET_ID);
      if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        onDeleted(context, new int[] { widgetId });
      }
    } else if ("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1".equals(action)
        || "com.intuit.quickbooks.widget.WIDGET_CONTROL_2X2".equals(action)) {

      final int widgetId = intent.getIntExtra(
          AppWidgetManager.EXTRA_APPWIDGET_ID,
          AppWidgetManager.INVALID_APPWIDGET_ID);
      // Broadcasts without a widget id are ignored.
      if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        Utils.debugLog("SBAIndia", "CreateWidgetProvider : valid widget Id");
        final Uri data = intent.getData();
        onHandleAction(context, widgetId, data, action);
      }

    } else {
      // Any other action, such as a widget update, goes to the default AppWidgetProvider dispatch,
      // which calls onUpdate.
      super.onReceive(context, intent);
    }
  }
}
