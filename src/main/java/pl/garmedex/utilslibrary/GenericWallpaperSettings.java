/*
 * Preference screen shared by the wallpaper apps. onCreate passes the app title to AppRater and
 * reports the launch, fills in default preference values, and builds the list from the
 * wallpaper_prefs XML inside a custom layout. It then wires the optional share preference to a
 * send chooser. GenericAppBrainSettings runs this first and adds its ads after.
 */
package pl.garmedex.utilslibrary;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class GenericWallpaperSettings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppRater.setAPP_TITLE(getResources().getString(R.string.app_name));
        AppRater.app_launched(this);

        // With readAgain false, the defaults are written only the first time, so values the user
        // has already changed are kept.
        PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.wallpaper_prefs, false);
        addPreferencesFromResource(R.xml.wallpaper_prefs);
        setContentView(R.layout.preference);

        // This is null when the XML has no preference with this key, and then there is nothing to
        // wire.
        Preference button = findPreference("shareButton");
        if (button != null) {
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    Resources res = getResources();
                    intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.share_extra_subject));
                    // The message is share_extra_text, the app name and share_URL, joined by
                    // single spaces.
                    intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_extra_text)+" "+ res.getString(R.string.app_name)+ " " + res.getString(R.string.share_URL));
                    startActivity(Intent.createChooser(intent, res.getString(R.string.share_via)));

                    return true;
                }
            });
        }
    }
}
