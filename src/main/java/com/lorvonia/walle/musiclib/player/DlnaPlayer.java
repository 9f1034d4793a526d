/*
 * Implements the network-device backend. Commands go out through LunaTools and are confirmed in
 * success callbacks. Polling through getPosition fetches a status reply, parses it with gson into
 * WifiPlayerStatusInfo, and maps it to a PLAYERSTATUS. Status changes and positions go to the
 * PlayerPluginEventBack given at construction. Poll failures beyond
 * MusicConfig.MAXSTATUSERRORTIMES raise an offline error.
 */
package com.lorvonia.walle.musiclib.player;

import android.text.TextUtils;
import android.util.Log;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.MusicProxy;
import com.lorvonia.walle.musiclib.api.NetCallBack;
import com.lorvonia.walle.musiclib.api.PlayerBasic;
import com.lorvonia.walle.musiclib.api.PlayerPluginEventBack;
import com.lorvonia.walle.musiclib.pojo.TrackItem;
import com.lorvonia.walle.musiclib.pojo.WifiPlayerStatusInfo;
import com.lorvonia.walle.musiclib.tools.LunaTools;
import com.lorvonia.walle.musiclib.tools.NetTools;

import java.io.IOException;

import okhttp3.Request;

/**
 * Drives a remote player at ip through LunaTools. Most state changes are made in success
 * callbacks, so playerstatus only changes once the device replies.
 */
public class DlnaPlayer extends PlayerBasic {

    private String TAG = "DlnaPlayer";
    /**
     * Address every command and status poll is sent to; setIp redirects later calls.
     */
    private String ip;

    public DlnaPlayer(String ip, PlayerPluginEventBack playerEventBack) {
        this.playertype = MusicConfig.PLAYERTYPE.dlna;
        this.playerEventBack = playerEventBack;
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    /**
     * Starts an asynchronous poll; position and status arrive later through upDateStatus rather
     * than being returned here.
     */
    @Override
    public void getPosition() {
        getPlayerStatus(ip);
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
        // The track is stored before the transport request, so getCurrentTrackItem reflects it
        // even if that request throws. Status becomes prepearing at once, without a device reply,
        // and later polls move it on.
        this.currentTrackItem = trackItem;
        Log.d(TAG, "actionSkipTo  trackItem=" + trackItem.toString());
        try {
            MusicProxy.getMusicProxy().onNeedSetAtvTransport(playertype, ip, trackItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerstatus = MusicConfig.PLAYERSTATUS.prepearing;
        outputPlayerStatus();
    }

    @Override
    public void actionPause() {
        super.actionPause();
        LunaTools.controlNoValue(ip, MusicConfig.PLAYERCONTROLTYPE.pause, new LunaTools.LunaPlayControlBack() {
            @Override
            public void succ() {
                playerstatus = MusicConfig.PLAYERSTATUS.pauseing;
                outputPlayerStatus();
            }

            @Override
            public void fail(String msg) {
                Log.d(TAG, " fail actionPause:" + msg);
            }
        });

    }

    @Override
    public void actionPlay() {
        super.actionPlay();
        LunaTools.controlNoValue(ip, MusicConfig.PLAYERCONTROLTYPE.play, new LunaTools.LunaPlayControlBack() {
            @Override
            public void succ() {
                playerstatus = MusicConfig.PLAYERSTATUS.playing;
                outputPlayerStatus();
            }

            @Override
            public void fail(String msg) {
                Log.d(TAG, " fail actionPlay:" + msg);
            }
        });
    }


    @Override
    public void actionSeekto(int position) {
        super.actionSeekto(position);
        // Position is in milliseconds but is sent in truncated whole seconds, so 65432 is sent as
        // "65".
        LunaTools.controlWithValue(ip, position / 1000 + "", MusicConfig.PLAYERCONTROLTYPE.seekto, new LunaTools.LunaPlayControlBack() {
            @Override
            public void succ() {
                // A successful seek on a paused device also resumes it; the status only changes
                // when that play command succeeds.
                if (playerstatus == MusicConfig.PLAYERSTATUS.pauseing) {
                    actionPlay();
                }
            }

            @Override
            public void fail(String msg) {
                Log.d(TAG, " fail actionSeekto:" + msg);

            }
        });
    }

    @Override
    public void actionRelease() {
        super.actionRelease();
        // Release is sent only from playing or paused; in any other status nothing is sent and the
        // status stays as it is. The value sent is the stored position field.
        if (playerstatus == MusicConfig.PLAYERSTATUS.playing || playerstatus == MusicConfig.PLAYERSTATUS.pauseing) {
            LunaTools.controlWithValue(ip, position + "", MusicConfig.PLAYERCONTROLTYPE.release, new LunaTools.LunaPlayControlBack() {
                @Override
                public void succ() {
                    playerstatus = MusicConfig.PLAYERSTATUS.stop;
                    outputPlayerStatus();
                }

                @Override
                public void fail(String msg) {
                    Log.d(TAG, " fail actionRelease:" + msg);

                }
            });
        }
    }


    /**
     * Network failures and status errors both count towards the offline limit, while the reply
     * "unknown command" is read as stopped.
     */
    public void getPlayerStatus(String ip) {
        LunaTools.getPlayerStatus(ip, new NetCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, " onFailure getPlayerStatus:" + e.getMessage());
                getStatusError();
            }

            @Override
            public void onResponse(String data) {
                // An empty reply is ignored: the status is not changed, and the failure count is
                // neither raised nor reset.
                if (!TextUtils.isEmpty(data)) {
                    if (data.equals("unknown command")) {
                        playerstatus = MusicConfig.PLAYERSTATUS.stop;
                        outputPlayerStatus();
                    } else {
                        // Any real status reply clears the run of failures before it is parsed.
                        statusErrorTimes = 0;
                        WifiPlayerStatusInfo statusInfo = NetTools.gson.fromJson(data, WifiPlayerStatusInfo.class);
                        upDateStatus(statusInfo);
                        Log.d(TAG, "statusInfo" + statusInfo.toString());
                    }
                }

            }

            @Override
            public void statusError(int statuscode, String data) {
                Log.d(TAG, " fail statusError:" + statuscode);
                getStatusError();
            }
        });
    }

    /**
     * Counts poll failures since the last status reply; it is also reset after the offline error
     * fires.
     */
    int statusErrorTimes = 0;

    private void getStatusError() {
        statusErrorTimes++;
        // With a limit of N, the error fires on failure N+1 and the count restarts, so a device
        // that stays unreachable is reported again every N+1 failed polls.
        if (statusErrorTimes > MusicConfig.MAXSTATUSERRORTIMES) {
            statusErrorTimes = 0;
            if (playerEventBack != null) {
                playerEventBack.onError(playertype, MusicConfig.MusicError.dlnaPlayerOffLine);
            }
        }
    }


    /**
     * Maps the device's status string to a PLAYERSTATUS and notifies only on an actual change,
     * then reports the position while playing or paused.
     */
    public void upDateStatus(WifiPlayerStatusInfo statusInfo) {
        MusicConfig.PLAYERSTATUS nowStatus = null;
        switch (statusInfo.getStatus()) {
            case "stop":
                // A stop seen while playing counts as complete only if less than 2000 of the total
                // remains. With totlen 180000 and curpos 179000, 1000 remains, so the status is
                // complete. If 5000 remains, nowStatus stays null and the status is unchanged.
                // Non-numeric curpos or totlen makes parseInt throw.
                if (playerstatus != null && playerstatus == MusicConfig.PLAYERSTATUS.playing) {
                    String currentP = statusInfo.getCurpos();
                    String duration = statusInfo.getTotlen();
                    int left = Integer.parseInt(duration) - Integer.parseInt(currentP);
                    Log.d(TAG, "left==" + left);
                    if (left < 2000) {
                        nowStatus = MusicConfig.PLAYERSTATUS.complete;
                    }
                } else {
                    // Any other stop, including one before the first known status, is a plain
                    // stop.
                    nowStatus = MusicConfig.PLAYERSTATUS.stop;
                }

                break;
            case "pause":
                nowStatus = MusicConfig.PLAYERSTATUS.pauseing;
                break;
            case "load":
                nowStatus = MusicConfig.PLAYERSTATUS.prepearing;
                break;
            case "play":
                nowStatus = MusicConfig.PLAYERSTATUS.playing;
                break;
        }

        // An unrecognised status string leaves nowStatus null, so nothing is changed or reported.
        if (nowStatus != null)
            if (nowStatus != playerstatus) {
                playerstatus = nowStatus;
                outputPlayerStatus();
            }

        // Position goes out on every poll while playing or paused, even when the status did not
        // change.
        if (playerstatus == MusicConfig.PLAYERSTATUS.playing || playerstatus == MusicConfig.PLAYERSTATUS.pauseing) {
            String currentP = statusInfo.getCurpos();
            String duration = statusInfo.getTotlen();

            if (playerEventBack != null)
                playerEventBack.onPosition(playertype, Integer.parseInt(currentP), Integer.parseInt(duration));
        }
    }


    private void outputPlayerStatus() {
        if (playerEventBack != null)
            playerEventBack.onStatusChange(playertype, playerstatus);
    }
}
