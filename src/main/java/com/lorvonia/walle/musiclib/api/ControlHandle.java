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

    void controlSkipto( int index);

    void controlNext();

    void controlPre();

    void controlChangePlayType(final MusicConfig.PLAYERTYPE type);

    void controlChangePlayTypeWithouStop(final MusicConfig.PLAYERTYPE type);

    /**
     * Overloads of controlPlaylist: the index and the player type can be left out by using the
     * shorter forms.
     */
    void controlPlaylist(final List<TrackItem> list , int index);

    void controlPlaylist(final List<TrackItem> list);

    void controlPlaylist(final List<TrackItem> list , int index , MusicConfig.PLAYERTYPE playertype);

    void controlLoopModel( MusicConfig.PLAYERLOOP playerloop);
}
