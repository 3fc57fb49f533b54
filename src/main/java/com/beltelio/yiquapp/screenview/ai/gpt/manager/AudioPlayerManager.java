package com.beltelio.yiquapp.screenview.ai.gpt.manager;

import android.content.Context;

import unnamed.AudioPlayer;

/** The AI assistant's audio: the speech that AudioPlayer plays. */
public class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Stops the assistant's speech, so that it does not play over the sleep music. */
    public void audioStopMusic(Context context) {
        AudioPlayer.getInstance().stop();
    }
}
