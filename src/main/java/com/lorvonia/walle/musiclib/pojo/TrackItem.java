package com.lorvonia.walle.musiclib.pojo;

/**
 * One track of a playlist: its name and the file or URL that it plays. Equality stays Object's,
 * so PhonePlayer finds a track by identity.
 */
public class TrackItem {
    private String name;
    private String palyUrl;

    @Override
    public String toString() {
        return "TrackItem{" +
                "name='" + name + '\'' +
                ", palyUrl='" + palyUrl + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPalyUrl() {
        return palyUrl;
    }

    public void setPalyUrl(String palyUrl) {
        this.palyUrl = palyUrl;
    }
}
