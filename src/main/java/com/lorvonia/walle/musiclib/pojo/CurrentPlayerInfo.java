/*
 * Mutable holder for the state of the active player: type, status, loop mode, playlist, current,
 * next and previous indexes, position, duration and target device tag. The setters store values
 * without checks, so PhonePlayer keeps the indexes consistent with the playlist. Type starts as
 * local, status as idl, loop as sequential, and the device tag starts as
 * MusicConfig.localPlayerIP.
 */
package com.lorvonia.walle.musiclib.pojo;

import com.lorvonia.walle.musiclib.MusicConfig;

import java.util.List;

/**
 记录当前的播放器状况
 */
public class CurrentPlayerInfo {
    private MusicConfig.PLAYERTYPE playertype = MusicConfig.PLAYERTYPE.local;
    private MusicConfig.PLAYERSTATUS playerstatus = MusicConfig.PLAYERSTATUS.idl;

    /**
     * The indexes start at 0 and are not checked against playList. In sequential mode with a
     * one-item list, previous can be -1.
     */
    private int currentIndex;
    private int netxIndex;
    private int preIndex;
    private int duration;
    private int curPosition;
    /**
     * Null until a playlist is set, and PhonePlayer.controlSkipto returns early while it is null.
     */
    private List<TrackItem> playList;
    /**
     * PhonePlayer compares this with the DLNA delegate's IP to decide whether to retarget that
     * delegate.
     */
    private String deviceTag = MusicConfig.localPlayerIP;

    private MusicConfig.PLAYERLOOP playerloop = MusicConfig.PLAYERLOOP.sequential;

    public MusicConfig.PLAYERLOOP getPlayerloop() {
        return playerloop;
    }

    public void setPlayerloop(MusicConfig.PLAYERLOOP playerloop) {
        this.playerloop = playerloop;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }


    public MusicConfig.PLAYERTYPE getPlayertype() {
        return playertype;
    }

    public void setPlayertype(MusicConfig.PLAYERTYPE playertype) {
        this.playertype = playertype;
    }

    public MusicConfig.PLAYERSTATUS getPlayerstatus() {
        return playerstatus;
    }

    public void setPlayerstatus(MusicConfig.PLAYERSTATUS playerstatus) {
        this.playerstatus = playerstatus;

    }




    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getNetxIndex() {
        return netxIndex;
    }

    public void setNetxIndex(int netxIndex) {
        this.netxIndex = netxIndex;
    }

    public int getPreIndex() {
        return preIndex;
    }

    public void setPreIndex(int preIndex) {
        this.preIndex = preIndex;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public List<TrackItem> getPlayList() {
        return playList;
    }

    public void setPlayList(List<TrackItem> playList) {
        this.playList = playList;
    }
}
