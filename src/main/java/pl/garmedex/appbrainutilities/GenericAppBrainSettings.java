/*
 * Settings screen that adds ads on top of the shared wallpaper preferences. onCreate lets the
 * parent build the preference list, then loads an interstitial if an ad unit was set and a banner
 * if the layout has one. onBackPressed shows that interstitial on the way out. setAdUnit has to
 * run before onCreate reaches its ad check, or no interstitial is made.
 */
package pl.garmedex.appbrainutilities;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import pl.garmedex.utilslibrary.GenericWallpaperSettings;

public class GenericAppBrainSettings extends GenericWallpaperSettings {

    public static final String CALLER = "CALLER";
    public static final String CALLER_MAIN = "MAIN";
    /**
     * Cleared when the launching intent marks the caller as the main screen; otherwise a back
     * press may show the interstitial.
     */
    boolean bShowAdOnExit = true;


    private InterstitialAd interstitial;
    private String sAdUnit;

    public void setAdUnit(String _sAdUnit) {
        sAdUnit = _sAdUnit;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(CALLER)) {
                // Example: a CALLER of "MAIN" gives false and any other string gives true; with no
                // CALLER extra the field keeps true.
                bShowAdOnExit = !extras.getString(CALLER).equals(CALLER_MAIN);
            }
        }

        if (sAdUnit != null && !sAdUnit.isEmpty()) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(sAdUnit);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E4C7BCC4939FB171E7835931BBC25DCF")
                    .addTestDevice("C519539446F42FDB87576F494F908A40")
                    .build();

            interstitial.loadAd(adRequest);
        }

        // Looked up in the layout the parent set; it is null when that layout has no such view,
        // and then no banner request is made.
        AdView adView =
                findViewById(R.id.adView);

        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E4C7BCC4939FB171E7835931BBC25DCF")
                    .addTestDevice("C519539446F42FDB87576F494F908A40")
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad shows only if its load has finished by the time back is pressed; super then
        // closes the screen either way.
        if (bShowAdOnExit && interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
        super.onBackPressed();
    }

}
