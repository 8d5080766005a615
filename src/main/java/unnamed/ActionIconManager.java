package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

/**
 * Manages adding the appropriate action icons to the Action Bar. Since only right aligned action icons are supported this
 * class has to use the positions idx_icon_one, idx_icon_two and idx_icon_three to manage adding action icons.
 * First icon added is always assumed to have been added with idx_icon-three; second action icon with idx_icon_two etc.
 * 
 */
public final class ActionIconManager
{

    private RelativeLayout actionBar = null;
    /**
     * Package-visible so the icon click listeners can reach handleAction.
     */
    final QuickBooksActivity activity;
    /**
     * Ranges from 0 to 3 and picks the next slot. It never decreases, so one manager places at
     * most three icons.
     */
    private int iconCount = 0;

    public ActionIconManager(QuickBooksActivity activity, RelativeLayout actionBar)
    {
        this.activity = activity;
        this.iconCount = 0;
        this.actionBar = actionBar;
    }

    /**
     * Adds a new action icon with the specified resId. You can add at most 3 action icons.
     * 
     * @param actionId the unique ID for the click action to be performed. This ID will be passed in to activity's
     *            handleAction methods when user clicks the action icon being added.
     * 
     * @param resId the integer ID of the drawable for action icon image to be displayed.
     * @return false if the add failed- indicating no more icons can be added. true if succeeded.
     */
    public boolean addActionIcon(int actionId, int resId)
    {
        boolean added = false;

        // Slots fill from right to left: the first call uses three, the second two, the third one.
        // A fourth call returns false and changes no views.
        if (iconCount < 3)
        {
            switch (iconCount)
            {
            case 0:
                // Views are looked up through the activity's title bar and not through the
                // actionBar passed to the constructor.
                RelativeLayout idx_icon_three_container = (RelativeLayout) QuickBooksActivity.getTitleBar(activity).actionBar
                        .findViewById(R.id.action_icon_three_container);
                idx_icon_three_container.setVisibility(View.VISIBLE);
                idx_icon_three_container.setOnClickListener(new ActionIconThreeClickListener(this, actionId));

                ((ImageView) QuickBooksActivity.getTitleBar(activity).actionBar.findViewById(R.id.action_icon_three)).setImageResource(resId);
                break;
            case 1:
                RelativeLayout idx_icon_two_container = (RelativeLayout) QuickBooksActivity.getTitleBar(activity).actionBar
                        .findViewById(R.id.action_icon_two_container);
                idx_icon_two_container.setVisibility(View.VISIBLE);
                idx_icon_two_container.setOnClickListener(new ActionIconTwoClickListener(this,actionId));

                ((ImageView) QuickBooksActivity.getTitleBar(activity).actionBar.findViewById(R.id.action_icon_two)).setImageResource(resId);

                break;
            case 2:
                RelativeLayout idx_icon_one_container = (RelativeLayout) QuickBooksActivity.getTitleBar(activity).actionBar
                        .findViewById(R.id.action_icon_one_container);
                idx_icon_one_container.setVisibility(View.VISIBLE);
                idx_icon_one_container.setOnClickListener(new ActionIconOneClickListener(this, actionId));

                ((ImageView) QuickBooksActivity.getTitleBar(activity).actionBar.findViewById(R.id.action_icon_one)).setImageResource(resId);
                break;
            }

            iconCount++;
            added = true;

        }

        return added;
    }

}
