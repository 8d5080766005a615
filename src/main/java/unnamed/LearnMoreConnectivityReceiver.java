package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.intuit.quickbooks.webpages.LearnMoreActivity;

/**
 * Connectivity changes while the page is open: the page shows its network error when offline.
 */
public final class LearnMoreConnectivityReceiver extends BroadcastReceiver
{
  private LearnMoreActivity activity;

  public LearnMoreConnectivityReceiver(LearnMoreActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    LearnMoreActivity.showNetworkErrorIfOffline(activity);
  }
}
