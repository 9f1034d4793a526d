/*
 * Single hub between the app and the playback service. Control calls from the app go to whatever
 * ControlHandle is registered. MusicService sets itself as that handle in onCreate after init
 * starts it; until then each call only prints a stack trace. Player events go the other way: the
 * proxy updates its CurrentPlayerInfo snapshot where relevant and passes each event on to the
 * listener given to init. The service's focus logic and PlayerThread's poll read that snapshot to
 * decide what to do.
 */
package com.lorvonia.walle.musiclib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvonia.walle.musiclib.api.ControlHandle;
import com.lorvonia.walle.musiclib.api.PlayerEventBack;
import com.lorvonia.walle.musiclib.pojo.CurrentPlayerInfo;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MusicProxy implements PlayerEventBack ,ControlHandle{
    private  ControlHandle  controlHandle;
    /**
     * Snapshot kept current by the event callbacks below. PlayerThread reads its status to choose
     * the poll interval, and MusicService reads it to decide pauses on focus loss.
     */
    private CurrentPlayerInfo currentPlayerInfo=new CurrentPlayerInfo();
    private String TAG="MusicProxy";
    /**
     * Held for callers through the getter and setter; the proxy itself never reads it.
     */
    private int audioSessionId;
    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }


    /**
     * Static, so the listener survives across getMusicProxy calls. Every event method forwards to
     * it without a null check, so init must run before the first event.
     */
    private static PlayerEventBack playerEventBack;
    private MusicProxy (){

    }

    public ControlHandle getControlHandle() {
        return controlHandle;
    }

    private static MusicProxy musicProxy;
    /**
     * Creates the instance lazily on first call; init does the same, so either order yields the
     * one shared proxy.
     */
    public static MusicProxy getMusicProxy(){
        if(musicProxy==null)
            musicProxy=new MusicProxy();

        return musicProxy;
    }
    public CurrentPlayerInfo getCurrentPlayerInfo(){
         return currentPlayerInfo;
    }
    /**
     * The listener is stored before startService, so events can already be delivered by the time
     * the service's onCreate registers the handle. Calling init again replaces the listener and
     * sends another start request.
     */
    public static void init(Context context, PlayerEventBack playerEventBacks){
        if(musicProxy==null)
         musicProxy=new MusicProxy();
        playerEventBack=playerEventBacks;
        context.startService(new Intent(context, MusicService.class));
    }
    /**
     * Passing null, as MusicService.onDestroy does, returns the proxy to the state where controls
     * only print a trace.
     */
    public void setControlHandle( ControlHandle controlHandles){
        controlHandle=controlHandles;
        Log.d(TAG, "setControlHandle"+controlHandle);
    }
    @Override
    public void onPosition(MusicConfig.PLAYERTYPE playertype, int position, int duration) {
        playerEventBack.onPosition(playertype,position,duration);
    }
    @Override
    public void onStatusChange( MusicConfig.PLAYERTYPE playertype,MusicConfig.PLAYERSTATUS playerstatus) {
        // Status is recorded only for the currently selected player type. A status report from
        // another type still reaches the listener but leaves the snapshot alone.
        if(getCurrentPlayerInfo().getPlayertype()==playertype){
            getCurrentPlayerInfo().setPlayerstatus(playerstatus);
        }
        playerEventBack.onStatusChange(playertype,playerstatus);
    }

    @Override
    public void onPlayListChange(MusicConfig.PLAYERTYPE playertype, List<TrackItem> trackItem, int index) {
        playerEventBack.onPlayListChange(playertype,trackItem,index);
    }

    @Override
    public void onPlayerTypeChange(MusicConfig.PLAYERTYPE playertype) {
        // Records the new type first so that later onStatusChange calls for it are accepted.
        if(getCurrentPlayerInfo().getPlayertype()!=playertype){
           getCurrentPlayerInfo().setPlayertype(playertype);
        }
        playerEventBack.onPlayerTypeChange(playertype);
    }

    @Override
    public void onPlayerLoopChange(MusicConfig.PLAYERLOOP playerloop) {
        if(getCurrentPlayerInfo().getPlayerloop()!=playerloop){
            getCurrentPlayerInfo().setPlayerloop(playerloop);
        }
        playerEventBack.onPlayerLoopChange(playerloop);
    }

    @Override
    public void onMusicChange(MusicConfig.PLAYERTYPE playertype, TrackItem trackItem) {
        playerEventBack.onMusicChange(playertype,trackItem);
    }
    @Override
    public void onNeedSetAtvTransport(MusicConfig.PLAYERTYPE playertype, String playerIP, TrackItem track) throws Exception {
         playerEventBack.onNeedSetAtvTransport(playertype,playerIP,track);
    }

    @Override
    public void onError(MusicConfig.PLAYERTYPE playertype, String msg) {
        playerEventBack.onError(playertype, msg);
    }
    @Override
    public void controlPlay() {
        // Each control method below follows the same pattern. It forwards when a handle exists;
        // otherwise it builds and catches an exception only to log where the call came from, and
        // the caller never sees an error.
        if(controlHandle!=null){
            controlHandle.controlPlay();
        }else{
            try {
                throw new Exception(" action is play,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlPause() {
        if(controlHandle!=null){
            controlHandle.controlPause();
        }else{
            try {
                throw new Exception("action is Pause,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlSeekto(int position) {
        if(controlHandle!=null){
            controlHandle.controlSeekto(position);
        }else{
            try {
                throw new Exception("action is Seekto,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void controlSkipto(int index) {
        if(controlHandle!=null){
            controlHandle.controlSkipto(index);
        }else{
            try {
                throw new Exception("action is Skipto,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void controlNext() {
        if(controlHandle!=null){
            controlHandle.controlNext();
        }else{
            try {
                throw new Exception("action is controlNext,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlPre() {
        if(controlHandle!=null){
            controlHandle.controlPre();
        }else{
            try {
                throw new Exception("action is controlPre,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlChangePlayType(MusicConfig.PLAYERTYPE playertype) {
        if(controlHandle!=null){
            controlHandle.controlChangePlayType(playertype);
        }else{
            try {
                throw new Exception("action is controlChangePlayType,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlChangePlayTypeWithouStop(MusicConfig.PLAYERTYPE playertype) {
        if(controlHandle!=null){
            controlHandle.controlChangePlayTypeWithouStop(playertype);
        }else{
            try {
                throw new Exception("action is controlChangePlayType,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index) {
        if(controlHandle!=null){
            // Collections.copy needs a destination at least as long as the source, so the list is
            // pre-filled with one null per track before copying. The handle gets its own list, so
            // later adds or removes on the caller's list do not change it; the TrackItem objects
            // themselves are shared.
            List<TrackItem> copy = new ArrayList<TrackItem>(Arrays.asList(new TrackItem[playlist.size()]));
            Collections.copy(copy, playlist);
            controlHandle.controlPlaylist(copy, index);
        }else{
            try {
                throw new Exception("action is controlPlaylist,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other controls, this overload does nothing and logs nothing when no handle is
     * set.
     */
    @Override
    public void controlPlaylist(List<TrackItem> playlist) {
        if(controlHandle!=null){
            controlHandle.controlPlaylist(playlist);
        }
    }


    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index, MusicConfig.PLAYERTYPE playerType) {
        if(controlHandle!=null){
            controlHandle.controlPlaylist(playlist, index, playerType);
        }else{
            try {
                throw new Exception("action is controlPlaylist,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void controlLoopModel(MusicConfig.PLAYERLOOP playerloop) {
        if(controlHandle!=null){
            controlHandle.controlLoopModel(playerloop);
        }else{
            try {
                throw new Exception("action is controlLoopModel,but controlHandle is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
