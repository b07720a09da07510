/*
 * Keeps a launch count and a first-launch time in the private "apprater" preferences. From the
 * seventh launch that is at least three days after the first, each launch shows a rate dialog
 * until the user answers Rate or No thanks. The title and package name come from the static
 * setters and are read when the dialog is built and when Rate is clicked, so they must be set
 * before then.
 */
package pl.garmedex.utilslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches in its own preferences and, once enough launches and days have passed, asks the
 * user to rate the app. Rate and No thanks both stop the asking; Remind me later asks again at the
 * next launch.
 */
public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static String APP_TITLE = "";
    private static String APP_PNAME = "";

    public static void setAPP_TITLE(String aPP_TITLE) {
        APP_TITLE = aPP_TITLE;
    }

    public static void setAPP_PNAME(String aPP_PNAME) {
        APP_PNAME = aPP_PNAME;
    }

    /**
     * Call once per launch. Each call raises the count, even when no dialog follows.
     */
    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        // The first call stores the current time as the first launch. Later calls read it back
        // unchanged, so the three days count from that first call.
        long firstLaunch = prefs.getLong("date_firstlaunch", System.currentTimeMillis());
        // commit writes synchronously, so the next launch already sees this count.
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).commit();

        // The 24L makes the product long. Three days are 259,200,000 ms, which fits an int, but
        // the long keeps larger DAYS_UNTIL_PROMPT values from overflowing. Launch 7 on day 3
        // qualifies; launch 6 on day 10 does not.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            // Rate and No thanks share this listener. Only the positive button opens the store,
            // and both set dontshowagain. Remind me later has no listener, so it only closes the
            // dialog; the count stays at seven or more, so the dialog returns on the next launch.
            final DialogInterface.OnClickListener askNoMore = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + APP_PNAME)));
                    }
                    prefs.edit().putBoolean("dontshowagain", true).commit();
                }
            };
            new AlertDialog.Builder(context)
                    .setTitle("Rate " + APP_TITLE)
                    .setMessage("Do you like " + APP_TITLE + "? A rating in the store helps it grow.")
                    .setPositiveButton("Rate", askNoMore)
                    .setNeutralButton("Remind me later", null)
                    .setNegativeButton("No thanks", askNoMore)
                    .show();
        }
    }
}
