/*
 * A Robolectric configurer that keeps the default Android instrumentation setup and adds one
 * package exclusion.
 */
package com.smba.offline;

import javax.inject.Inject;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/** Loads org.apache.http.* from httpclient/httpcore instead of android-all's stale copies. */
public class ApacheHttpAndroidConfigurer extends AndroidConfigurer {
    @Inject
    public ApacheHttpAndroidConfigurer(ShadowProviders providers) {
        super(providers);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        // This is called after super so the default rules stay in place; the sandbox classloader
        // then leaves this package to the ordinary classpath.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
