package com.dalreza.csslive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, from its launcher activity, against the web service replacement. */
final class App {

    private App() {
    }

    /** The launcher syncs with the web service, then MainActivity2 opens on the home screen. */
    static MainActivity2 launch() {
        device();
        Robolectric.buildActivity(connexionInternet.class).setup();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next[0]).setup().get();
        idle();
        return main;
    }

    /** The web service replacement runs; a phone has a device id and an installed app is signed, which Robolectric lacks. */
    static void device() {
        clubserver.ClubServer.start();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dalreza.csslive").signatures = new Signature[] {new Signature("00")};
    }

    /** The web service replacement's routes, which a test may swap and must put back. */
    @SuppressWarnings("unchecked")
    static Map<String, clubserver.ClubServer.Endpoint> routes() {
        clubserver.ClubServer.start();
        try {
            Field routes = clubserver.ClubServer.class.getDeclaredField("ROUTES");
            routes.setAccessible(true);
            return (Map<String, clubserver.ClubServer.Endpoint>) routes.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a drawer header, then the child when one is given (-1 for none). */
    static void openDrawer(MainActivity2 main, int group, int child) {
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.listview_drawer);
        if (child < 0 && !drawer.expandGroup(group)) {
            drawer.collapseGroup(group);
        }
        if (child >= 0) {
            drawer.expandGroup(group);
            int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
            drawer.performItemClick(null, flat, child);
        }
        idle();
    }

    /** Runs the main looper while background tasks answer, until the condition holds (20 s at most). */
    static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the background tasks started so far (one at a time, in order) have answered. */
    static void answered() {
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees in the activity's window. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
