package info.androidx.handcalenf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import info.androidx.handcalenf.db.Hand;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up of the tests. */
final class TestSupport {
    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the holiday feed setting at this machine: a given address, or a closed port. */
    static void holidayFeed(String url) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("holidayurl_key", url).commit();
    }

    static void noHolidayFeed() {
        try (ServerSocket socket = new ServerSocket(0)) {
            holidayFeed("http://127.0.0.1:" + socket.getLocalPort() + "/calendar/v3/calendars");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An entry (not yet saved) on a "yyyy-MM-dd" date. */
    static Hand entry(String hiduke, String title, String content) {
        Hand hand = new Hand();
        hand.setHiduke(hiduke);
        hand.setTitle(title);
        hand.setContent(content);
        return hand;
    }

    /** The app's folder on this test's external storage, as the settings name it. */
    static File appDir() {
        FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context()), context());
        File dir = new File(MainActivity.APPDIR);
        dir.mkdirs();
        return dir;
    }

    /** MainActivity started and shown, as the launcher starts it. */
    static ActivityController<MainActivity> startMain(Intent intent) {
        noHolidayFeed();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
