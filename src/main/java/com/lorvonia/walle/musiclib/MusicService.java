/*
 * Background service that owns playback control and audio focus. On creation it starts a
 * PlayerThread and registers itself with MusicProxy, so app controls arrive here. Most controls
 * that start playback first request music-stream focus and then hand the call to the thread. A
 * granted request, or a later focus gain, makes this service the media button callback and
 * registers MediaButtonReceiver, whose key events loop back into these same control methods. Focus
 * losses pause playback when the proxy's snapshot says it is playing.
 */
package com.lorvonia.walle.musiclib;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorvonia.walle.musiclib.api.ControlHandle;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.List;

public class MusicService extends Service implements ControlHandle, MediaButtonReceiver.GetActionBack {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: binding returns no interface.
        return null;
    }
    PlayerThread playerThread;
    private String TAG="MusicService";
    @Override
    public void onCreate() {
        super.onCreate();
        // The thread is created before the handle is registered, so a control arriving through the
        // proxy always finds playerThread set.
        try{
            Log.d(TAG,"onCreate");
            playerThread=new PlayerThread();
            MusicProxy.getMusicProxy().setControlHandle(this);
            playerThread.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops the polling and gives back focus, the media buttons and the control handle; a service
     * created again takes them anew in onCreate and on its next focus request.
     */
    @Override
    public void onDestroy() {
        playerThread.setKeepRun(false);
        playerThread.interrupt();
        if (mAudioManager!=null) mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        if (mComponent!=null) mAudioManager.unregisterMediaButtonEventReceiver(mComponent);
        MediaButtonReceiver.setGetActionBack(null);
        MusicProxy.getMusicProxy().setControlHandle(null);
        super.onDestroy();
    }

    @Override
    public void controlPlay() {
         // Requests focus before delegating; playback is handed to the thread whatever the request
         // returns.
         getAudioFocus();
         playerThread.controlPlay();

    }

    @Override
    public void controlPause() {

        playerThread.controlPause();
          // Pause gives up focus and resets focusStatus to 0; mAudioManager stays null until the
          // first focus request, so a pause before any request leaves focus untouched.
          if (mAudioManager!=null){
              mAudioManager.abandonAudioFocus(audioFocusChangeListener);
              focusStatus= 0;
          }
        Log.d("mAudioManager",focusStatus+"");

    }

    @Override
    public void controlSeekto(int position) {
        playerThread.controlSeekto(position);
    }

    @Override
    public void controlSkipto(int index) {
        getAudioFocus();
        playerThread.controlSkipto(index);
    }

    @Override
    public void controlNext() {
        getAudioFocus();
        playerThread.controlNext();
    }

    @Override
    public void controlPre() {
        getAudioFocus();
        playerThread.controlPre();
    }

    @Override
    public void controlChangePlayType(MusicConfig.PLAYERTYPE playertype) {
        playerThread.controlChangePlayType(playertype);
    }

    @Override
    public void controlChangePlayTypeWithouStop(MusicConfig.PLAYERTYPE playertype) {
        playerThread.controlChangePlayTypeWithouStop(playertype);
    }


    /**
     * Of the playlist overloads, only the two that carry an index request focus; the list-only
     * form just hands the list over.
     */
    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index) {
        getAudioFocus();
        playerThread.controlPlaylist(playlist, index);
    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist) {
        playerThread.controlPlaylist(playlist);
    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index, MusicConfig.PLAYERTYPE playerType) {
        getAudioFocus();
        playerThread.controlPlaylist(playlist, index, playerType);
    }


    @Override
    public void controlLoopModel(MusicConfig.PLAYERLOOP playerloop) {
        playerThread.controlLoopModel(playerloop);
    }


    /**
     * requestTime marks the last focus request; focusStatus holds either the last request result or
     * the last focus change code.
     */
    long requestTime=0l;
    int focusStatus=0;
    AudioManager mAudioManager;

    /**
     * Every change code is stored in focusStatus before it is handled. Both transient losses pause
     * only when the snapshot says playing. That pause goes through controlPause, which also
     * abandons focus, so this listener gets no further changes until a control requests focus
     * again.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
           focusStatus=focusChange;
            switch (focusChange){
                case  AudioManager.AUDIOFOCUS_GAIN:
                    Log.d("mAudioManager","AUDIOFOCUS_GAIN");
                    getMediaButtonEvent();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.d("mAudioManager","AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    if(MusicProxy.getMusicProxy().getCurrentPlayerInfo().getPlayerstatus()== MusicConfig.PLAYERSTATUS.playing){
                        controlPause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    Log.d("mAudioManager","AUDIOFOCUS_LOSS_TRANSIENT");
                    if(MusicProxy.getMusicProxy().getCurrentPlayerInfo().getPlayerstatus()== MusicConfig.PLAYERSTATUS.playing){
                        controlPause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d("mAudioManager","AUDIOFOCUS_LOSS");
                    // ignore a loss that arrives right after our own focus request
                    if(MusicProxy.getMusicProxy().getCurrentPlayerInfo().getPlayerstatus()== MusicConfig.PLAYERSTATUS.playing&&System.currentTimeMillis()-requestTime>2000){
                        // Example: a request at 10000 ms and a loss at 11500 ms give 1500, which
                        // is not over 2000, so play goes on; a loss at 12500 ms pauses.
                        controlPause();
                    }
                    break;
            }
        }
    };
    /**
     * Fetches the AudioManager lazily and stamps requestTime before the request, so the loss
     * window in the listener starts here. It then stores the request result. Only a granted result
     * registers the media buttons right away; a refused request registers nothing.
     */
    private  void getAudioFocus(){
        if(mAudioManager==null) mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        requestTime=System.currentTimeMillis();
        focusStatus=mAudioManager.requestAudioFocus(audioFocusChangeListener,	AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
         if(focusStatus==AudioManager.AUDIOFOCUS_REQUEST_GRANTED)getMediaButtonEvent();
        Log.d("mAudioManager",focusStatus+"");
    }

    ComponentName mComponent;

    BluetoothHeadset headsetBluetooth;
    BluetoothDevice device;
    /**
     * Unregisters the previous component before registering a new one. Repeated focus grants
     * therefore keep a single registration, and mComponent always names the current one, which
     * onDestroy unregisters.
     */
    private void getMediaButtonEvent() {
        MediaButtonReceiver.setGetActionBack(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mComponent != null) {
            audioManager.unregisterMediaButtonEventReceiver(mComponent);
        }
        mComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mComponent);
    }


    /**
     * The four receiver callbacks run the same paths as app controls. A next, previous or play key
     * therefore also requests focus, and a stop or pause key also abandons it.
     */
    @Override
    public void getNextEvent() {
        controlNext();
    }

    @Override
    public void getPreEvent() {
        controlPre();
    }

    @Override
    public void getPlayEvent() {
        controlPlay();
    }

    @Override
    public void getPauseEvent() {
        controlPause();
    }
}
