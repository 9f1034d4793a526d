/*
 * Shared constants and enums for the player layer. They cover the poll intervals in milliseconds
 * that PlayerThread sleeps between position reads, the error message keys, and the command,
 * status, loop and player type vocabularies.
 */
package com.lorvonia.walle.musiclib;

public class MusicConfig {

    public static String localPlayerIP="local";
    /**
     * Sleep used while playing; BACKGROUNDSLEEPTIME is used for every other status.
     */
    public static int FOREGROUNDSLEEPTIME=1000;
    public static int BACKGROUNDSLEEPTIME=2000;

    public static int MAXSTATUSERRORTIMES=5;

    public interface MusicError{
        String playerListIsEmpty="empty";
        String dlnaPlayerOffLine="playerOffline";

    }

    public enum PLAYERCONTROLTYPE{
        next,
        pre,
        play,
        pause,
        resume,
        seekto,
        playOrPause,
        complete,
        ready,
        position,
        skipto,
        idl,
        loopmodel,
        vol,
        load,
        release
    }

    public enum PLAYERSTATUS {
        playing,
        pauseing,
        idl,
        complete,
        prepearing,
        stop
    }

    public enum PLAYERLOOP{
        sequential,
        shuffle,
        singleCycle
    }

    public enum PLAYERTYPE{
        local,
        dlna,
        wifi,
        spotify
    }

    public enum MusicType {
        PLAYLIST,
        ARTIST,
        ALBUM,
        TRACK;

        /**
         * Maps an ordinal back to its constant and returns null instead of throwing when out of
         * range: 2 gives ALBUM, while 4 or -1 gives null.
         */
        public static MusicType valueOf(int id){
            if (id >= 0 && id < values().length)
                return values()[id];
            else
                return null;
        }
    }

    public enum SOURCETYPE{
        LOCAL,
        SPOTIY;
        /**
         * Same ordinal lookup: 1 gives SPOTIY, 2 gives null.
         */
        public static SOURCETYPE valueOf(int id){
            if (id >= 0 && id < values().length)
                return values()[id];
            else
                return null;
        }
    }


}
