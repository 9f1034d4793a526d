/*
 * Serializable bean of sixteen String fields describing the status of a networked player: track
 * title, artist and album, position and total length, playlist count and current entry, volume,
 * mute, loop, mode, equalizer and others. Every value is kept as a String without parsing or
 * checks, so numeric fields such as position, length and volume have to be converted by the
 * caller. The only behaviour beyond plain getters and setters is toString, which dumps all fields
 * on one line.
 */
package com.lorvonia.walle.musiclib.pojo;

import java.io.Serializable;

/**
 * No field is initialized, so each getter returns null until its setter is called.
 */
public class WifiPlayerStatusInfo implements Serializable {
    private String type;
    private String ch;
    private String mode;
    private String loop;
    private String eq;
    private String status;
    /**
     * Position and total length are held as text, so no unit or range is enforced here.
     */
    private String curpos;
    private String totlen;
    /**
     * These three fields begin with a capital letter, unlike the rest. The getter and setter names
     * still follow the usual getTitle and setTitle form.
     */
    private String Title;
    private String Artist;
    private String Album;
    private String alarmflag;
    /**
     * The playlist count and current entry are strings too, so comparing them numerically needs
     * parsing first.
     */
    private String plicount;
    private String plicurr;
    private String vol;
    private String mute;

    /**
     * Builds a single line that wraps each of the sixteen values in single quotes, starting with
     * alarmflag rather than in declaration order. Because of string concatenation, unset fields
     * show as null.
     */
    @Override
    public String toString() {
        return "WifiPlayerStatusInfo{" +
                "alarmflag='" + alarmflag + '\'' +
                ", type='" + type + '\'' +
                ", ch='" + ch + '\'' +
                ", mode='" + mode + '\'' +
                ", loop='" + loop + '\'' +
                ", eq='" + eq + '\'' +
                ", status='" + status + '\'' +
                ", curpos='" + curpos + '\'' +
                ", totlen='" + totlen + '\'' +
                ", Title='" + Title + '\'' +
                ", Artist='" + Artist + '\'' +
                ", Album='" + Album + '\'' +
                ", plicount='" + plicount + '\'' +
                ", plicurr='" + plicurr + '\'' +
                ", vol='" + vol + '\'' +
                ", mute='" + mute + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getLoop() {
        return loop;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

    public String getEq() {
        return eq;
    }

    public void setEq(String eq) {
        this.eq = eq;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurpos() {
        return curpos;
    }

    public void setCurpos(String curpos) {
        this.curpos = curpos;
    }

    public String getTotlen() {
        return totlen;
    }

    public void setTotlen(String totlen) {
        this.totlen = totlen;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to assign the field instead
     * of the parameter.
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String Artist) {
        this.Artist = Artist;
    }

    public String getAlbum() {
        return Album;
    }

    public void setAlbum(String Album) {
        this.Album = Album;
    }

    public String getAlarmflag() {
        return alarmflag;
    }

    public void setAlarmflag(String alarmflag) {
        this.alarmflag = alarmflag;
    }

    public String getPlicount() {
        return plicount;
    }

    public void setPlicount(String plicount) {
        this.plicount = plicount;
    }

    public String getPlicurr() {
        return plicurr;
    }

    public void setPlicurr(String plicurr) {
        this.plicurr = plicurr;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }
}
