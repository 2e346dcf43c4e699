package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio tracks of the video, the one playing, and which paid tracks the user may play.
 */
public class AudioTrackInfo {
    private List<AudioTrack> allAudioTracks = new ArrayList<>();
    private AudioTrack currentAudioTrack;
    private AudioAuth audioAuth;
    private boolean dolbyAudioAuth;
    private boolean iqHimeroAudioAuth;
    private boolean audioVividAudioAuth;

    public List<AudioTrack> getAllAudioTracks() {
        return allAudioTracks;
    }

    public void setAllAudioTracks(List<AudioTrack> tracks) {
        this.allAudioTracks = tracks == null ? new ArrayList<AudioTrack>() : tracks;
    }

    public AudioTrack getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    public void setCurrentAudioTrack(AudioTrack track) {
        this.currentAudioTrack = track;
    }

    /** Details of the paid-audio right, or null when none came with the video. */
    public AudioAuth getAudioAuth() {
        return audioAuth;
    }

    /** Whether the user may play the Dolby track. */
    public void setAudioAuth(boolean auth) {
        this.dolbyAudioAuth = auth;
    }

    public void setIQHimeroAudioAuth(boolean auth) {
        this.iqHimeroAudioAuth = auth;
    }

    public void setAudioVividAudioAuth(boolean auth) {
        this.audioVividAudioAuth = auth;
    }

    @Override
    public String toString() {
        return "AudioTrackInfo{current=" + currentAudioTrack + ", all=" + allAudioTracks
                + ", dolbyAuth=" + dolbyAudioAuth + ", iqHimeroAuth=" + iqHimeroAudioAuth
                + ", audioVividAuth=" + audioVividAudioAuth + "}";
    }
}
