/*
 * Releases a MediaPlayer that reports an error, ignores any exception from the release, and
 * returns true so the platform treats the error as handled.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener
{
    @Override
	public final boolean onError(MediaPlayer player, int what, int extra)
	{
        try
		{
            player.release();
        }
		catch (Exception ignored)
		{
        }

        return true;
    }
}
