/*
 * Turns media-button broadcasts into playback callbacks. onReceive reads the KeyEvent extra. For a
 * key-down media button intent, it maps the key code to one method of the single static
 * GetActionBack. MusicService installs itself as that callback when it registers this receiver,
 * and clears it on destroy.
 */
package com.lorvonia.walle.musiclib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

    private static String TAG="MediaButtonReceiver";
    /**
     * Callback that onReceive drives; both the stop and the pause keys arrive as getPauseEvent.
     */
    public interface GetActionBack{
        void getPreEvent();
        void getNextEvent();
        void getPlayEvent();
        void getPauseEvent();
    }
    /**
     * Shared by every receiver instance; while it is null, recognized keys are read and then
     * dropped.
     */
    static GetActionBack getActionBack;
    public static void setGetActionBack(GetActionBack getActionBacks){
        getActionBack=getActionBacks;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        KeyEvent keyEvent=intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if(keyEvent!=null){
            Log.i(TAG, "Action ---->"+intentAction+"  KeyEvent----->" + keyEvent.toString());
        }
        if(keyEvent == null) {
            return ;
        }
        int keyAction = keyEvent.getAction();
        // Only key-down is handled, so one press with its down and up broadcasts fires a single
        // callback. Key codes outside the five below fall through unhandled.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction) && KeyEvent.ACTION_DOWN == keyAction)
        {
            int keyCode = keyEvent.getKeyCode();

            if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode)
            {
                if (getActionBack != null) {
                    getActionBack.getPauseEvent();
                }
            }
            else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode)
            {
                if (getActionBack != null) {
                    getActionBack.getPlayEvent();
                }
            }
            else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode)
            {
                if (getActionBack != null) {
                    getActionBack.getPreEvent();
                }
            }
            else if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode)
            {
                if (getActionBack != null) {
                    getActionBack.getNextEvent();
                }
            }
            else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode)
            {
                if (getActionBack != null) {
                    getActionBack.getPauseEvent();
                }
            }
        }
    }
}
