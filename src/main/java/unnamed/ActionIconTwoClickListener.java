/*
 * Click listener that ActionIconManager attaches to the second icon container it fills; a click
 * passes the stored action ID to the owner activity's handleAction.
 */
package unnamed;

import android.view.View;

final class ActionIconTwoClickListener implements View.OnClickListener
{

    private ActionIconManager owner = null;
    private final int actionId;

    ActionIconTwoClickListener(ActionIconManager owner, int actionId)
    {
        this.owner = owner;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v)
    {
        owner.activity.handleAction(actionId);
    }

}
