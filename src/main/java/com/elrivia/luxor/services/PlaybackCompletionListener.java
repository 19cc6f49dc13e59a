package com.elrivia.luxor.services;

import android.media.MediaPlayer;

/**
 * Stops and frees the unlock sound, the player whose playback ended.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.stop();
        if (mp != null) {
            mp.release();
        }
    }

}
