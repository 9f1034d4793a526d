/*
 * Plays local files through one Android MediaPlayer created in the constructor; its audio session
 * id is handed to MusicProxy. A skip resets the player, opens the file path and prepares it. The
 * prepared callback then starts playback. MediaPlayer's completion and error callbacks become
 * status changes and error events for the PlayerPluginEventBack.
 */
package com.lorvonia.walle.musiclib.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.MusicProxy;
import com.lorvonia.walle.musiclib.api.PlayerBasic;
import com.lorvonia.walle.musiclib.api.PlayerPluginEventBack;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalPlayer extends PlayerBasic implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {


    private String TAG = "LocalPlayer";
    /**
     * One MediaPlayer is reused for every track through reset rather than being recreated.
     */
    private MediaPlayer player;


    public LocalPlayer(PlayerPluginEventBack playerEventBack) {
        this.playertype = MusicConfig.PLAYERTYPE.local;
        player = new MediaPlayer();
        // The session id is published once, here; the same MediaPlayer serves every later track.
        MusicProxy.getMusicProxy().setAudioSessionId(player.getAudioSessionId());
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        this.playerEventBack = playerEventBack;
    }

    //---------------------------------------------------------------------------------
    // action
    //---------------------------------------------------------------------------------

    @Override
    public void getPosition() {
        // Position and duration are read only while playing. In other states the last stored
        // values are sent again, so a paused track keeps reporting where it stopped.
        if (player.isPlaying()) {
            position = player.getCurrentPosition();
            duration = player.getDuration();
        }

        if (playerEventBack != null)
            playerEventBack.onPosition(playertype, position, duration);
    }

    @Override
    public TrackItem getCurrentTrackItem() {
        return currentTrackItem;
    }

    @Override
    public MusicConfig.PLAYERTYPE getPlayerType() {
        return playertype;
    }

    @Override
    public MusicConfig.PLAYERSTATUS getPlayerstatus() {
        return playerstatus;
    }

    @Override
    public void actionSkipTo(TrackItem trackItem) {
        super.actionSkipTo(trackItem);

        // Stored before preparing, so the track stays current even when preparing fails.
        this.currentTrackItem = trackItem;
        prepare(trackItem);
    }

    @Override
    public void actionPause() {
        super.actionPause();
        if (player != null)
            player.pause();
        // Status is set and reported at once, without waiting on any MediaPlayer callback.
        playerstatus = MusicConfig.PLAYERSTATUS.pauseing;
        outputPlayerStatus();
    }

    @Override
    public void actionPlay() {
        super.actionPlay();
        if (player != null)
            player.start();
        playerstatus = MusicConfig.PLAYERSTATUS.playing;
        outputPlayerStatus();
    }

    @Override
    public void actionSeekto(int position) {
        super.actionSeekto(position);
        // Stored so getPosition reports the target until playback is read again; a seek from any
        // status other than playing also starts playback.
        this.position = position;
        if (player != null) {
            player.seekTo(position);
            if (playerstatus != MusicConfig.PLAYERSTATUS.playing) {
                actionPlay();
            }
        }
    }

    @Override
    public void actionRelease() {
        super.actionRelease();
        if (player != null) {
            // reset returns the MediaPlayer to idle, so it can take a new data source on the next
            // skip.
            player.reset();
        }
        playerstatus = MusicConfig.PLAYERSTATUS.idl;

        outputPlayerStatus();
    }

    //---------------------------------------------------------------------------------
    // player invoke
    //---------------------------------------------------------------------------------
    private void prepare(TrackItem trackItem) {
        FileInputStream fis = null;

        String path = trackItem.getPalyUrl();
        try {
            // Resetting first lets setDataSource succeed even after a previous track was loaded.
            player.reset();
            fis = new FileInputStream(path);
            // The descriptor is passed instead of the path, and the stream is closed in finally
            // once preparing has returned.
            player.setDataSource(fis.getFD());
            try {
                // prepearing is reported before the blocking prepare call, so listeners see it
                // even when preparing then fails.
                playerstatus = MusicConfig.PLAYERSTATUS.prepearing;
                if (playerEventBack != null)
                    playerEventBack.onStatusChange(playertype, playerstatus);
                player.prepare();

            } catch (IOException e) {
                Log.e(TAG, "error" + e.getMessage());
                e.printStackTrace();
                prepareFailed();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException" + e.getMessage());
            e.printStackTrace();
            prepareFailed();
        } catch (IOException e) {
            e.printStackTrace();
            prepareFailed();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A track that can't be opened or prepared leaves the reset player idle, and the listener is
     * told of the error.
     */
    private void prepareFailed() {
        playerstatus = MusicConfig.PLAYERSTATUS.idl;
        outputPlayerStatus();
        if (playerEventBack != null)
            playerEventBack.onError(playertype, "local player error");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only reports complete; nothing here moves on to another track.
        playerstatus = MusicConfig.PLAYERSTATUS.complete;
        outputPlayerStatus();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not then call onCompletion;
        // playerstatus is left unchanged.
        if (playerEventBack != null)
            playerEventBack.onError(playertype, "local player error");
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each finished preparation goes straight into playback through actionPlay, which reports
        // playing.
        actionPlay();
    }

    private void outputPlayerStatus() {
        if (playerEventBack != null)
            playerEventBack.onStatusChange(playertype, playerstatus);
    }
}
