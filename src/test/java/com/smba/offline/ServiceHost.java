package com.smba.offline;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host's part for the app's own services under Robolectric, which records
 * startService/bindService but runs no service: the service is created once, started intents reach
 * its onStartCommand, and a bound connection gets the binder from its onBind, each posted to the
 * main looper as the host would. Installed for every test through robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceHost extends ShadowContextImpl {

    private static final Map<ComponentName, Service> services = new HashMap<>();
    private static final Map<ServiceConnection, Intent> bindings = new HashMap<>();
    private static int startId;

    private static Service service(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Service service = services.get(component);
        // A service left from an earlier test's application is made anew.
        if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()
                || org.robolectric.Shadows.shadowOf(service).isStoppedBySelf()) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            org.robolectric.android.controller.ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            service = controller.get();
            // Kept before create(), which idles the main looper: a start posted behind a bind finds this instance.
            services.put(component, service);
            controller.create();
        }
        return service;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        super.startService(intent);
        if (intent.getComponent() == null) {
            return null;
        }
        post(() -> {
            try {
                service(intent).onStartCommand(intent, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return intent.getComponent();
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (intent.getComponent() == null) {
            return false;
        }
        bindings.put(connection, intent);
        post(() -> {
            try {
                IBinder binder = service(intent).onBind(intent);
                connection.onServiceConnected(intent.getComponent(), binder);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        Intent intent = bindings.remove(connection);
        if (intent == null) {
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
        Service service = services.get(intent.getComponent());
        if (service != null) {
            service.onUnbind(intent);
        }
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        Service service = intent.getComponent() == null ? null : services.remove(intent.getComponent());
        if (service != null) {
            service.onDestroy();
        }
        return service != null;
    }

    /** The running instance of a service class, or null. */
    public static <T extends Service> T running(Class<T> type) {
        return type.cast(services.get(new ComponentName(RuntimeEnvironment.getApplication(), type)));
    }

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Resetter
    public static void reset() {
        services.clear();
        bindings.clear();
        startId = 0;
        // Each test runs the app as a new process: singletons that keep an earlier test's context
        // or state (LoginManager's store, AlarmScheduler's armed flag) start again.
        drop(unnamed.LoginManager.class, "mgr");
        drop(unnamed.AlarmScheduler.class, "instance");
        // The background sync scheduler's timers stop with the earlier test's process.
        unnamed.DataSyncScheduler.stop();
        unnamed.BackgroundSyncMonitor.inBackground = false;
    }

    private static void drop(Class<?> type, String field) {
        try {
            java.lang.reflect.Field singleton = type.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
