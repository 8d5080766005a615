/*
 * Finds the launcher activity through the package manager, then repeatedly builds and sets up each
 * activity named by the previous one's next started intent, remembering the last one still
 * running. Once no further activity is started, or after ten steps, it dumps that activity's
 * visible view tree. Only views that have a resource id name or text are printed, indented by
 * depth.
 */
package com.smba.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (its host here), not a test: it sends the launcher intent,
 * follows the activities each screen starts, and prints what the last screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Takes the first launcher match; found.get(0) throws if no activity answers the launcher
        // intent.
        Intent intent = new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(),
                found.get(0).activityInfo.name);
        Activity shown = null;
        // The step limit stops screens that keep starting each other; intent becomes null when a
        // screen starts nothing.
        for (int step = 0; intent != null && step < 10; step++) {
            System.out.println("start: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();
            // A screen that finishes during setup only passes control on, so shown keeps the last
            // unfinished one.
            if (!activity.isFinishing()) {
                shown = activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // If every started activity finished itself, shown stays null and this line throws.
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A gone or invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // An id with no resource entry makes getResourceEntryName throw, so such a view prints
            // by its text alone.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
