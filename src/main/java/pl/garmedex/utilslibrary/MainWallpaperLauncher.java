/*
 * Trampoline activity: it shows a toast, opens the system live wallpaper chooser and finishes at
 * once, so it leaves nothing on the back stack.
 */
package pl.garmedex.utilslibrary;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MainWallpaperLauncher extends Activity{


    protected String getAppName() {
        // The empty default makes the toast show only the Choose string; subclasses may override
        // it.
        return "";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast toast = Toast.makeText(this,
                getAppName() + getApplicationContext().getString(R.string.Choose),
                Toast.LENGTH_LONG);
        toast.show();
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivity(intent);
        finish();
    }
}
