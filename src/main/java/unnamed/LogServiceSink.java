/*
 * Bridges a LogService to the service callback: the activity callback becomes the LogService's
 * delegate, and notifyFinished does nothing.
 */
package unnamed;

import com.intuit.util.logs.LogService;

public final class LogServiceSink extends ServiceCallbackStub {

    private LogService logService = null;

    public LogServiceSink(LogService pLogService)
    {
        logService = pLogService;
    }

    @Override
    public void setActivityCallback(ActivityCallback w) {
        LogService.setDelegate(this.logService, w);
    }


    @Override
    public void notifyFinished() {
    }

}
