/*
 * Click handler for the exit dialog's rate button. It closes the dialog, builds a store page
 * address ending in the package name, and hands it to whatever app handles a view intent.
 */
package app.audio.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.utils.Constants;

/**
 * The exit dialog's rate button: closes the dialog and opens the app's store rating page.
 */
public class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public RateClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String marketUrl;
        // Constants.isSamsungAppsInstalled decides the store. When it is true, the Samsung store's
        // rating page is used; otherwise the Google Play details page is used.
        if (Constants.isSamsungAppsInstalled(activity)) {
            marketUrl = "https://apps.samsung.com/appquery/AppRating.as?appId=" + activity.getPackageName();
        } else {
            marketUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        }
        // With no app able to open the address, startActivity throws ActivityNotFoundException; it
        // is caught and a long toast is shown instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
