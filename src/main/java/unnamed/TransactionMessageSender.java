/*
 * Forwards service results onto QBOAddTransactionActivity's UI handler as a Message of what, arg1,
 * arg2 0 and obj, so handling runs on that handler's thread.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class TransactionMessageSender extends ActivityCallbackStub {

    private QBOAddTransactionActivity activity;

    public TransactionMessageSender(QBOAddTransactionActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public final void onResult(int what, int arg1, String obj) {
        this.activity.getUiHandler().sendMessage(this.activity.getUiHandler().obtainMessage(what, arg1, 0, obj));
    }
}
