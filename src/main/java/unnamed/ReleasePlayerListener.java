/*
 * Frees a MediaPlayer's resources as soon as playback completes, so callers need not keep the
 * player to release it.
 */
package unnamed;

import android.media.MediaPlayer;

public final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(final MediaPlayer player) {
        player.release();
    }
}
