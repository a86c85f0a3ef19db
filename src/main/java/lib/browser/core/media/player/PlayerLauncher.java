package lib.browser.core.media.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Plays an audio or video address in the player app the system picks. */
public class PlayerLauncher {
    public static void play(Context context, String title, String url, boolean isAudio) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), isAudio ? "audio/*" : "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
