/*
 * Background poller and control relay for the phone player. Its loop asks PhonePlayer for the
 * current position over and over, sleeping one MusicConfig interval between reads, until
 * setKeepRun(false) ends it. The control methods pass each call straight to the same PhonePlayer.
 */
package com.lorvonia.walle.musiclib;

import com.lorvonia.walle.musiclib.api.ControlHandle;
import com.lorvonia.walle.musiclib.player.PhonePlayer;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.List;

public class PlayerThread extends Thread implements ControlHandle {
    private   PhonePlayer phonePlayer;
    /**
     * Volatile so that the false written by MusicService.onDestroy on another thread is seen by
     * the loop.
     */
    private volatile boolean keepRun=true;

    public void setKeepRun(boolean keepRun) {
        this.keepRun = keepRun;
    }

    public PlayerThread(){
         phonePlayer=new PhonePlayer();
    }
    @Override
    public void run() {
        super.run();
        while (keepRun){
            phonePlayer.getPosition();
            try {
                  // Polls at FOREGROUNDSLEEPTIME (1000 ms) while the proxy reports playing,
                  // otherwise at BACKGROUNDSLEEPTIME (2000 ms).
                  if(MusicProxy.getMusicProxy().getCurrentPlayerInfo().getPlayerstatus()== MusicConfig.PLAYERSTATUS.playing) {
                      sleep(MusicConfig.FOREGROUNDSLEEPTIME);
                  }else{
                      sleep(MusicConfig.BACKGROUNDSLEEPTIME);  //else keep background
                  }
               } catch (InterruptedException e) {
                // An interrupt, as onDestroy sends after clearing keepRun, cuts the sleep short.
                // It is logged, and the loop then rechecks keepRun and exits.
                e.printStackTrace();
            }
        }
    }

    /**
     * Control methods run on the caller's thread, not inside this loop, so PhonePlayer is reached
     * from both.
     */
    @Override
    public void controlPlay() {
        phonePlayer.controlPlay();
    }

    @Override
    public void controlPause() {
        phonePlayer.controlPause();
    }

    @Override
    public void controlSeekto(int position) {
        phonePlayer.controlSeekto(position);
    }



    @Override
    public void controlSkipto(int index) {
        phonePlayer.controlSkipto(index);
    }

    @Override
    public void controlNext() {
        phonePlayer.controlNext();
    }

    @Override
    public void controlPre() {
        phonePlayer.controlPre();
    }

    @Override
    public void controlChangePlayType(MusicConfig.PLAYERTYPE playertype) {
        phonePlayer.controlChangePlayType(playertype);
    }
    @Override
    public void controlChangePlayTypeWithouStop(MusicConfig.PLAYERTYPE playertype) {
        phonePlayer.controlChangePlayTypeWithouStop(playertype);
    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index) {
        phonePlayer.controlPlaylist(playlist, index);
    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist) {
        phonePlayer.controlPlaylist(playlist);
    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index, MusicConfig.PLAYERTYPE playerType) {
        phonePlayer.controlPlaylist(playlist, index, playerType);
    }

    @Override
    public void controlLoopModel(MusicConfig.PLAYERLOOP playerloop) {
        phonePlayer.controlLoopModel(playerloop);
    }
}
