package com.lorvonia.walle.musiclib.api;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.List;

/**
 * Wider than PlayerPluginEventBack: it adds playlist, player type, loop and track events.
 */
public interface PlayerEventBack {


    void onPosition(MusicConfig.PLAYERTYPE platyertype, int current, int duration);


    void onStatusChange(MusicConfig.PLAYERTYPE platyertype, MusicConfig.PLAYERSTATUS status);

    void onPlayListChange(MusicConfig.PLAYERTYPE platyertype, List<TrackItem> list, int currentShowNum);

    void onPlayerTypeChange(MusicConfig.PLAYERTYPE platyertype);
    void onPlayerLoopChange(MusicConfig.PLAYERLOOP playerloop);

    void onMusicChange(MusicConfig.PLAYERTYPE platyertype, TrackItem newTrackItem);

    /**
     * May throw; DlnaPlayer catches the exception and still marks itself prepearing.
     */
    void onNeedSetAtvTransport(MusicConfig.PLAYERTYPE platyertype, String ip, TrackItem newTrackItem) throws Exception;

    void onError(MusicConfig.PLAYERTYPE platyertype, String errorMsg);
}
