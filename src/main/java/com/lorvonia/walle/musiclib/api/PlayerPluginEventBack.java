/*
 * Events a single player backend reports to its owner: position, status, track change and error.
 */
package com.lorvonia.walle.musiclib.api;

import com.lorvonia.walle.musiclib.MusicConfig;

public interface PlayerPluginEventBack {

    void onPosition(MusicConfig.PLAYERTYPE playertype, int current, int duration);


    void onStatusChange(MusicConfig.PLAYERTYPE playertype, MusicConfig.PLAYERSTATUS status);

    void musicChange(MusicConfig.PLAYERTYPE playertype);

    void onError(MusicConfig.PLAYERTYPE playertype, String errorMsg);
}
