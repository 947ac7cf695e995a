/*
 * Releases each MediaPlayer once it finishes playing, so the player cannot be used again
 * afterwards.
 */
package app.ui;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer player) {
        player.release();
    }
}
