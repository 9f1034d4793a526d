/*
 * Base for player backends. Every PlayerAPI command does nothing here, so a subclass overrides
 * only the commands it supports. The public fields hold the state subclasses share and report
 * through playerEventBack: current track, position, status, type, and a loop mode that starts as
 * sequential.
 */
package com.lorvonia.walle.musiclib.api;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

public abstract class PlayerBasic implements PlayerAPI {

    public TrackItem currentTrackItem;

    public int position;
    public int duration;

    public PlayerPluginEventBack playerEventBack;

    public MusicConfig.PLAYERSTATUS playerstatus;

    public MusicConfig.PLAYERTYPE playertype;

    public MusicConfig.PLAYERLOOP playerloop= MusicConfig.PLAYERLOOP.sequential;

    @Override
    public void actionSkipTo(TrackItem trackItem) {

    }

    @Override
    public void actionPause() {

    }

    @Override
    public void actionPlay() {

    }

    @Override
    public void actionSeekto(int position) {

    }

    @Override
    public void actionRelease() {

    }

    @Override
    public void actionNext() {

    }

    @Override
    public void actionPre() {

    }



    /**
     * Returns nothing; subclasses push the position out through playerEventBack instead.
     */
    public abstract void  getPosition();

    public abstract TrackItem getCurrentTrackItem();

    public abstract MusicConfig.PLAYERTYPE getPlayerType();

    public abstract MusicConfig.PLAYERSTATUS getPlayerstatus();

}
