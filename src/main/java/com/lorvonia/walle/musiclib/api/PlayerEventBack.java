/*
 * Listener for a player's outward events, each tagged with the player type. It covers position
 * ticks, status, playlist, type and loop changes, track changes and errors. It also carries a
 * request to hand a track to a remote device at an ip.
 */
package com.lorvonia.walle.musiclib.api;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.List;

public interface PlayerEventBack {


    void onPosition(MusicConfig.PLAYERTYPE playertype, int current, int duration);


    void onStatusChange(MusicConfig.PLAYERTYPE playertype, MusicConfig.PLAYERSTATUS status);

    void onPlayListChange(MusicConfig.PLAYERTYPE playertype, List<TrackItem> list, int currentIndex);

    void onPlayerTypeChange(MusicConfig.PLAYERTYPE playertype);
    void onPlayerLoopChange(MusicConfig.PLAYERLOOP playerloop);

    void onMusicChange(MusicConfig.PLAYERTYPE playertype, TrackItem newTrackItem);

    /**
     * Only this event may throw; callers must catch the exception.
     */
    void onNeedSetAtvTransport(MusicConfig.PLAYERTYPE playertype, String ip, TrackItem newTrackItem) throws Exception;

    void onError(MusicConfig.PLAYERTYPE playertype, String errorMsg);
}
