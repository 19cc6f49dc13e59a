package com.elrivia.luxor.services;

import android.media.MediaPlayer;

/**
 * Stops and frees the unlock sound, reading whichever player the service holds when playback ends.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private LockscreenViewService service;

    PlaybackCompletionListener(LockscreenViewService service) {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        service.player.stop();
        if (service.player != null) {
            service.player.release();
        }
    }

}
