package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.intuit.quickbooks.webpages.IpdPageViewActivity;

/**
 * Connectivity changes while the page is open: the page shows its network error when offline.
 */
public final class IpdConnectivityReceiver extends BroadcastReceiver
{
  private IpdPageViewActivity activity;

  public IpdConnectivityReceiver(IpdPageViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    IpdPageViewActivity.showNetworkErrorIfOffline(activity);
  }
}
