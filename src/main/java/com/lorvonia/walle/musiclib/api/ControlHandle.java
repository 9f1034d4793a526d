package com.lorvonia.walle.musiclib.api;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.List;

/**
 * music lib Interface
 */
public interface ControlHandle {


    void controlPlay();

    void controlPause();

    void controlSeekto(final int position);

    /**
     * Overloads of controlPlaylist: showNum and the player type can be left out by using the
     * shorter forms.
     */
    void controlSkipto( int Num);

    void controlNext();

    void controlPre();

    void controlChangePlayType(final MusicConfig.PLAYERTYPE type);

    void controlChangePlayTypeWithouStop(final MusicConfig.PLAYERTYPE type);

    void controlPlaylist(final List<TrackItem> list , int showNum);

    void controlPlaylist(final List<TrackItem> list);

    void controlPlaylist(final List<TrackItem> list , int showNum , MusicConfig.PLAYERTYPE platyertype);

    void controlLoopModel( MusicConfig.PLAYERLOOP platyerloop);
}
