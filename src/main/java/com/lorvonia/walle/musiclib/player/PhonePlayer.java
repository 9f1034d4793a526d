/*
 * Routes playback commands to one of two delegates, a LocalPlayer or a DlnaPlayer, and keeps the
 * playlist position and loop mode in the CurrentPlayerInfo held by MusicProxy. The control
 * methods, called from outside, forward to the action methods. A track change runs controlSkipto,
 * then actionSkipTo, then upDateIndex, then play, then preparePlayer. preparePlayer picks the
 * delegate and reads the track at the stored current index, and the delegate then skips to that
 * track. Callbacks from the delegates for position, status and errors are recorded here and
 * forwarded to MusicProxy. Pause, play, seek, release, next and previous need preparePlayer to
 * have run first, or they only report an error.
 */
package com.lorvonia.walle.musiclib.player;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.MusicProxy;
import com.lorvonia.walle.musiclib.api.ControlHandle;
import com.lorvonia.walle.musiclib.api.PlayerBasic;
import com.lorvonia.walle.musiclib.api.PlayerPluginEventBack;
import com.lorvonia.walle.musiclib.pojo.CurrentPlayerInfo;
import com.lorvonia.walle.musiclib.pojo.TrackItem;
import com.lorvonia.walle.musiclib.tools.RandomTools;

import java.util.List;

/**
 * 真正播放的是 player
 */
public class PhonePlayer extends PlayerBasic implements ControlHandle, PlayerPluginEventBack {
    /**
     * Built in the constructor and reused whenever the local type is prepared.
     */
    private LocalPlayer localPlayer;
    /**
     * Created the first time the dlna type is prepared, then reused and retargeted when the device
     * tag changes.
     */
    private DlnaPlayer dlnaPlayer;
    /**
     * This is the active delegate, either localPlayer or dlnaPlayer. It stays null until
     * preparePlayer runs, and the action methods then report onError instead of delegating.
     */
    private PlayerBasic player;
    /**
     * Taken from the proxy once, when this player is built. Playlist, indexes, loop mode and type
     * are read and written through this object.
     */
    private CurrentPlayerInfo currentPlayerInfo = MusicProxy.getMusicProxy().getCurrentPlayerInfo();

    public PhonePlayer() {
        localPlayer = new LocalPlayer(this);
    }

    /**
     * Only records the type, without preparing a delegate. play compares the next requested type
     * against this value to decide whether to release the current delegate.
     */
    public void setPlayerType(MusicConfig.PLAYERTYPE playerType) {
        this.playertype = playerType;
    }

    @Override
    public void getPosition() {
        if (player != null)
            player.getPosition();
    }

    @Override
    public TrackItem getCurrentTrackItem() {
        return currentTrackItem;
    }

    @Override
    public MusicConfig.PLAYERTYPE getPlayerType() {
        return playertype;
    }

    @Override
    public MusicConfig.PLAYERSTATUS getPlayerstatus() {
        return playerstatus;
    }

    @Override
    public void actionSkipTo(TrackItem trackItem) {
        // upDateIndex must run before play, because preparePlayer takes the track from the current
        // index, not from this argument.
        super.actionSkipTo(trackItem);
        if (currentPlayerInfo.getPlayList().contains(trackItem)) {
            int index = currentPlayerInfo.getPlayList().indexOf(trackItem);
            upDateIndex(index);
            play(currentPlayerInfo.getPlayertype());
            MusicProxy.getMusicProxy().onMusicChange(currentPlayerInfo.getPlayertype(), trackItem);
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionSkipTo,but playlist not contain this track ");
        }

    }

    @Override
    public void actionPause() {
        super.actionPause();
        if (player != null) {
            player.actionPause();
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionPause player is null from phonePlayer");
        }
    }

    @Override
    public void actionPlay() {
        super.actionPlay();
        if (player != null) {
            player.actionPlay();
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionPlay player is null from phonePlayer");
        }
    }

    @Override
    public void actionSeekto(int position) {
        super.actionSeekto(position);
        if (player != null) {
            player.actionSeekto(position);
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionSeekto player is null from phonePlayer");
        }
    }

    @Override
    public void actionRelease() {
        super.actionRelease();
        if (player != null) {
            player.actionRelease();
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionRelease player is null from phonePlayer");
        }
    }

    @Override
    public void actionNext() {
        super.actionNext();
        if (player != null) {
            // controlSkipto wraps the stored next index, so moving past the last track starts
            // again at 0.
            controlSkipto(currentPlayerInfo.getNetxIndex());
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionNext player is null from phonePlayer");
        }
    }

    @Override
    public void actionPre() {
        super.actionPre();
        if (player != null) {
            controlSkipto(currentPlayerInfo.getPreIndex());
        } else {
            onError(currentPlayerInfo.getPlayertype(), "when actionPre player is null from phonePlayer");
        }
    }

    /**
     * Sets current, next and previous indexes around cur for the loop mode. Sequential mode wraps
     * at both ends: in a list of 5, cur 4 gives next 0 and previous 3, and cur 0 gives previous 4
     * and next 1. Modes not handled in the switch leave the indexes unchanged.
     */
    private void upDateIndex(int cur) {
        switch (playerloop) {
            case sequential:
                // In a one-item list cur is both 0 and the last index, so this branch wins and
                // previous becomes -1. controlSkipto turns -1 into the last index.
                if (cur == currentPlayerInfo.getPlayList().size() - 1) {
                    currentPlayerInfo.setNetxIndex(0);
                    currentPlayerInfo.setCurrentIndex(cur);
                    currentPlayerInfo.setPreIndex(cur - 1);
                } else if (cur == 0) {
                    currentPlayerInfo.setPreIndex(currentPlayerInfo.getPlayList().size() - 1);
                    currentPlayerInfo.setNetxIndex(cur + 1);
                    currentPlayerInfo.setCurrentIndex(cur);
                } else {
                    currentPlayerInfo.setPreIndex(cur - 1);
                    currentPlayerInfo.setNetxIndex(cur + 1);
                    currentPlayerInfo.setCurrentIndex(cur);
                }
                break;
            case shuffle:
                // Moving to the stored next track makes the old current track the previous one, so
                // going back returns to it. Only the new next index is drawn at random.
                if (cur == currentPlayerInfo.getNetxIndex()) {
                    currentPlayerInfo.setPreIndex(currentPlayerInfo.getCurrentIndex());
                    currentPlayerInfo.setCurrentIndex(cur);
                    currentPlayerInfo.setNetxIndex(RandomTools.getRandomRange(0, currentPlayerInfo.getPlayList().size() - 1));
                } else if (cur == currentPlayerInfo.getPreIndex()) {
                    currentPlayerInfo.setNetxIndex(currentPlayerInfo.getCurrentIndex());
                    currentPlayerInfo.setCurrentIndex(cur);
                    currentPlayerInfo.setPreIndex(RandomTools.getRandomRange(0, currentPlayerInfo.getPlayList().size() - 1));
                } else {
                    currentPlayerInfo.setCurrentIndex(cur);
                    currentPlayerInfo.setPreIndex(RandomTools.getRandomRange(0, currentPlayerInfo.getPlayList().size() - 1));
                    currentPlayerInfo.setNetxIndex(RandomTools.getRandomRange(0, currentPlayerInfo.getPlayList().size() - 1));
                }
                break;
            case singleCycle:
                // Next and previous both point at the same index, so either one replays the
                // current track.
                currentPlayerInfo.setCurrentIndex(cur);
                currentPlayerInfo.setNetxIndex(cur);
                currentPlayerInfo.setPreIndex(cur);
                break;
            default:
                break;
        }
    }

    @Override
    public void controlPlay() {
        actionPlay();
    }

    @Override
    public void controlPause() {
        actionPause();
    }

    @Override
    public void controlSeekto(int position) {
        actionSeekto(position);
    }

    @Override
    public void controlSkipto(int index) {    //外部跳转的细节

        // With no playlist set, the skip is silently ignored and no error is reported.
        if (currentPlayerInfo.getPlayList() == null)
            return;

        // Out-of-range indexes wrap: in a list of 5, index 5 becomes 0 and index -1 becomes 4.
        if (index > currentPlayerInfo.getPlayList().size() - 1)
            index = 0;
        if (index < 0)
            index = currentPlayerInfo.getPlayList().size() - 1;
        actionSkipTo(currentPlayerInfo.getPlayList().get(index));
    }

    @Override
    public void controlNext() {
        actionNext();
    }

    @Override
    public void controlPre() {
        actionPre();
    }

    @Override
    public void controlChangePlayType(MusicConfig.PLAYERTYPE playertype) {
        play(playertype);
    }

    @Override
    public void controlChangePlayTypeWithouStop(MusicConfig.PLAYERTYPE playertype) {
        playWithOutRelease(playertype);
    }

    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index) {
        // This compares references, so passing the same list object again, even after changing its
        // contents, sends no playlist change notice.
        if (playlist != currentPlayerInfo.getPlayList()) {
            currentPlayerInfo.setPlayList(playlist);
            MusicProxy.getMusicProxy().onPlayListChange(currentPlayerInfo.getPlayertype(), playlist, index);
        }
        // index goes straight to get, without the wrapping that controlSkipto applies.
        actionSkipTo(playlist.get(index));
    }



    @Override
    public void controlPlaylist(List<TrackItem> playlist) {
        // If the current track is in the new list, only its new position and neighbours are stored
        // and playback is not restarted. Otherwise the old index is kept when it fits, or the last
        // index is used. For example, with current index 7 and a new list of 3, index 2 plays.
        if (playlist.contains(currentTrackItem)) {
            int nowIndex = playlist.indexOf(currentTrackItem);
            currentPlayerInfo.setPlayList(playlist);
            currentPlayerInfo.setCurrentIndex(nowIndex);
            upDateIndex(nowIndex);
            MusicProxy.getMusicProxy().onPlayListChange(currentPlayerInfo.getPlayertype(), playlist, nowIndex);
        } else if (playlist.size() > currentPlayerInfo.getCurrentIndex()) {
            controlPlaylist(playlist, currentPlayerInfo.getCurrentIndex());
        } else if (playlist.size() == 0) {
            MusicProxy.getMusicProxy().controlPause();
            MusicProxy.getMusicProxy().onError(currentPlayerInfo.getPlayertype(), MusicConfig.MusicError.playerListIsEmpty);
        } else {
            controlPlaylist(playlist, playlist.size() - 1);
        }
    }


    @Override
    public void controlPlaylist(List<TrackItem> playlist, int index, MusicConfig.PLAYERTYPE playertype) {

        // Setting the info type first makes the later play call use the new type. Since
        // this.playertype still holds the old type, the old player gets released.
        if (playertype != currentPlayerInfo.getPlayertype()) {
            currentPlayerInfo.setPlayertype(playertype);
            MusicProxy.getMusicProxy().onPlayerTypeChange(playertype);
        }
        controlPlaylist(playlist, index);
    }

    @Override
    public void controlLoopModel(MusicConfig.PLAYERLOOP playerloop) {
        if (playerloop != currentPlayerInfo.getPlayerloop()) {
            currentPlayerInfo.setPlayerloop(playerloop);
            this.playerloop = playerloop;
            MusicProxy.getMusicProxy().onPlayerLoopChange(playerloop);
        }
        // This runs even when the mode is unchanged, so calling it again in shuffle mode draws new
        // neighbours for the current track.
        upDateIndex(currentPlayerInfo.getCurrentIndex());
    }


    /**
     * Like play, except the old delegate is not released when the type changes. Only the type
     * change notice differs between the branches.
     */
    private void playWithOutRelease(MusicConfig.PLAYERTYPE playertype) {
        if (this.playertype != playertype && this.playertype != null) {
            MusicProxy.getMusicProxy().onPlayerTypeChange(playertype);
            preparePlayer(playertype);
        } else {
            preparePlayer(playertype);
        }
        player.actionSkipTo(currentTrackItem);
    }

    private void play(MusicConfig.PLAYERTYPE playertype) {
        // The old player is released only when an existing, different type is replaced. While
        // this.playertype is still null, the release is skipped.
        if (this.playertype != playertype && this.playertype != null) {
            player.actionRelease();
            MusicProxy.getMusicProxy().onPlayerTypeChange(playertype);
            preparePlayer(playertype);
        } else {
            preparePlayer(playertype);
        }
        // currentTrackItem was just set by preparePlayer from the current index.
        player.actionSkipTo(currentTrackItem);
    }


    /**
     * 播放器组建准备
     * 这个方法核心是决定播放器的类型
     * 是LocalPlayer /DlnaPlayer
     */
    private void preparePlayer(MusicConfig.PLAYERTYPE playertype) {
        // The current index must already point into the playlist, which upDateIndex or
        // controlPlaylist ensures before this call.
        currentTrackItem = currentPlayerInfo.getPlayList().get(currentPlayerInfo.getCurrentIndex());  //游标都指到对应列表上了
        switch (playertype) {
            case local:
                if (localPlayer == null)
                    localPlayer = new LocalPlayer(this);
                player = localPlayer;
                this.playertype = playertype;
                break;
            case dlna:
                if (dlnaPlayer == null)
                    dlnaPlayer = new DlnaPlayer(currentPlayerInfo.getDeviceTag(), this);
                else {
                    // An existing DLNA delegate is released and retargeted only when the device
                    // tag differs from its IP. Otherwise it is reused as is.
                    if (!dlnaPlayer.getIp().equals(currentPlayerInfo.getDeviceTag())) {
                        dlnaPlayer.actionRelease();
                        dlnaPlayer.setIp(currentPlayerInfo.getDeviceTag());
                    }
                }
                player = dlnaPlayer;
                this.playertype = playertype;
                break;
            default:
                break;
        }
        // Written after the switch, so the info records the requested type even for a type the
        // switch does not handle.
        currentPlayerInfo.setPlayertype(playertype);
    }

    private void playListChanged(List<TrackItem> playlist, int index) {
        currentPlayerInfo.setCurrentIndex(index);
        currentPlayerInfo.setPlayList(playlist);
    }


    @Override
    public void onPosition(MusicConfig.PLAYERTYPE playertype, int position, int duration) {
        if (currentPlayerInfo.getPlayertype() == playertype) {

            /**相同的播放器类型，更改值
             */
            currentPlayerInfo.setCurPosition(position);
            currentPlayerInfo.setDuration(duration);
            this.position = position;
            this.duration = duration;
        }
        // Forwarded for every player type, including reports from a delegate that is no longer
        // current.
        MusicProxy.getMusicProxy().onPosition(playertype, position, duration);
    }

    @Override
    public void onStatusChange(MusicConfig.PLAYERTYPE playertype, MusicConfig.PLAYERSTATUS playerstatus) {
        // Unlike onPosition, the status is stored whichever delegate reports it.
        this.playerstatus = playerstatus;
        MusicProxy.getMusicProxy().onStatusChange(playertype, playerstatus);
    }


    /**
     * 通知当前列表游标所指的歌曲
     *
     * @param playertype
     */
    @Override
    public void musicChange(MusicConfig.PLAYERTYPE playertype) {
        // Reports the track at the stored current index, which can differ from currentTrackItem
        // until preparePlayer runs again.
        MusicProxy.getMusicProxy().onMusicChange(playertype, currentPlayerInfo.getPlayList().get(currentPlayerInfo.getCurrentIndex()));
    }


    @Override
    public void onError(MusicConfig.PLAYERTYPE playertype, String msg) {

        MusicProxy.getMusicProxy().onError(playertype, msg);
    }
}
