/*
 * Playback commands that a player backend accepts, from choosing a track through seeking to
 * releasing it.
 */
package com.lorvonia.walle.musiclib.api;

import com.lorvonia.walle.musiclib.pojo.TrackItem;

public interface PlayerAPI {

    void actionSkipTo(TrackItem trackItem);

    void actionPause();

    void actionPlay();

    void actionSeekto(int position);


    void actionRelease();

    void actionNext();

    void actionPre();



}
