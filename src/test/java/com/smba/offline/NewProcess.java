package com.smba.offline;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before every test, drops the services ServiceHost ran for the previous one: a shadow's static
 * state outlives the test, where a device would start each run in a new process.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ServiceHost.reset();
    }
}
