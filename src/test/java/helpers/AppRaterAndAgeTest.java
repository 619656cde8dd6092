/*
 * Checks the rate prompt shown at launch and the age text built from a stored UTC time. The rate
 * tests fake past use by writing a launch count and first-launch time into the "apprater"
 * preferences, then launch and look for a dialog holding the rate button. The age test moves the
 * JVM default time zone.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import activities.TestApp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterAndAgeTest {

    /**
     * Milliseconds in a day, 86,400,000, used to date the first launch back and to shift test
     * times by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Saved before each test and put back after, so the age test's zone change reaches no other
     * test.
     */
    private TimeZone defaultZone;

    @Before
    public void reset() {
        TestApp.resetGlobals();
        defaultZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /** Launches the app and returns the rate dialog it shows, or null. */
    private static Dialog launch() {
        // Clearing recorded dialogs first means the latest dialog comes from this launch; one
        // without the rate button counts as none.
        ShadowDialog.reset();
        TestApp.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.DialogRateButton) != null ? dialog : null;
    }

    /**
     * Fakes the given launches, the first one the given days ago; commit writes synchronously, so
     * the next launch reads it.
     */
    private static void usedFor(long days, int launches) {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
    }

    @Test
    public void rateDialogWaitsForSevenLaunchesAndThreeDaysThenRateOpensTheStore() {
        // Six fresh launches show nothing; with six recorded, the next launch makes seven, and two
        // days of use is still too few while four is enough.
        for (int i = 0; i < 6; i++) {
            assertNull(launch());
        }
        usedFor(2, 6);
        assertNull(launch());
        usedFor(4, 6);
        Dialog dialog = launch();
        assertNotNull(dialog);
        assertEquals("If you enjoy using Blue Notes, please take a moment to rate it. Thanks for your support!",
                ((TextView) dialog.findViewById(R.id.DialogRateTextView)).getText().toString());

        dialog.findViewById(R.id.DialogRateButton).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.belnovia.bluenotes", store.getDataString());
        // Once the store has been opened, no prompt returns, even at 20 launches over ten days.
        usedFor(10, 20);
        assertNull(launch());
    }

    @Test
    public void laterAsksAgainAfterANewCountAndNoStopsAsking() {
        usedFor(4, 6);
        // Later restarts the count: six more launches show nothing and the seventh asks again.
        launch().findViewById(R.id.DialogRateLaterButton).performClick();
        for (int i = 0; i < 6; i++) {
            assertNull(launch());
        }
        Dialog again = launch();
        assertNotNull(again);

        // No stops the prompt even with counts far past both limits.
        again.findViewById(R.id.DialogRateNoButton).performClick();
        usedFor(10, 20);
        assertNull(launch());
    }

    @Test
    public void calculateAgeTellsHowLongAgo() {
        // A zone where it is now about six in the evening, so that eight hours ago is still today.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // With UTC hour 20, ((18 - 20) % 24 + 24) % 24 is 22, over 14, so the zone becomes
        // GMT-02:00; with hour 10 it is GMT+08:00.
        int offset = ((18 - utcHour) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Formatted after the zone change, so it is the local clock time eight hours back, which
        // the yesterday case shares.
        String time = android.text.format.DateFormat.getTimeFormat(app).format(new Date(now - 8 * 3600_000L));

        // Inputs are UTC strings; 90 minutes reads as an hour, 3 hours 1 minute as 3 hours, five
        // days as the local date.
        assertEquals("just now", BaseFunctions.CalculateAge(utc.format(new Date(now - 10_000)), app));
        assertEquals("5 minutes ago", BaseFunctions.CalculateAge(utc.format(new Date(now - 5 * 60_000 - 10_000)), app));
        assertEquals("an hour ago", BaseFunctions.CalculateAge(utc.format(new Date(now - 90 * 60_000)), app));
        assertEquals("3 hours ago", BaseFunctions.CalculateAge(utc.format(new Date(now - 3 * 3600_000L - 60_000)), app));
        assertEquals("today at " + time, BaseFunctions.CalculateAge(utc.format(new Date(now - 8 * 3600_000L)), app));
        assertEquals("yesterday at " + time, BaseFunctions.CalculateAge(utc.format(new Date(now - DAY - 8 * 3600_000L)), app));
        assertEquals(android.text.format.DateFormat.getDateFormat(app).format(new Date(now - 5 * DAY)),
                BaseFunctions.CalculateAge(utc.format(new Date(now - 5 * DAY)), app));
    }
}
