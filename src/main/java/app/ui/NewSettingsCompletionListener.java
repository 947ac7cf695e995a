/*
 * Releases each MediaPlayer when playback completes, so that player cannot be used again
 * afterwards.
 */
package app.ui;

import android.media.MediaPlayer;

public final class NewSettingsCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer player) {
        player.release();
    }
}
