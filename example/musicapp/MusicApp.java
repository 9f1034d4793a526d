/*
 * Runs the library end to end as a caller app would, inside Robolectric's Android environment. It
 * gives every decoded source a fixed length and initialises MusicProxy with this object as the
 * listener. It then creates the service from the intent that init recorded, builds a playlist from
 * the tracks property, and plays, skips, pauses and sets the loop mode. With a speaker property it
 * switches to the speaker. Each event the library reports arrives at one of the callbacks below
 * and is printed as one line.
 */
package musicapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.MusicProxy;
import com.lorvonia.walle.musiclib.MusicService;
import com.lorvonia.walle.musiclib.api.PlayerEventBack;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller app of the library: plays the files named in -Dtracks=a.mp3,b.mp3 and, with
 * -Dspeaker=ip[:port], goes on to the speaker. Robolectric plays Android, the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicApp implements PlayerEventBack {

    /**
     * Being a JUnit test lets RobolectricTestRunner supply Application, Looper and MediaPlayer;
     * without -Dtracks the playlist handed over is empty.
     */
    @Test
    public void run() throws Exception {
        // The host's part: the application, the service that init asks for, the decoder's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Init must come first: Robolectric only records the intent that init starts, and the next
        // line reads that recorded intent to create the service.
        MusicProxy.init(app, this);
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create();

        List<TrackItem> list = new ArrayList<TrackItem>();
        // The default "" splits into one empty string, which the check below skips; "a.mp3,,b.mp3"
        // yields three parts and two tracks.
        for (String path : System.getProperty("tracks", "").split(",")) {
            if (path.isEmpty())
                continue;
            TrackItem track = new TrackItem();
            // The display name drops the directories, so "music/a.mp3" is named "a.mp3", while the
            // URL keeps the path as given.
            track.setName(new File(path).getName());
            track.setPalyUrl(path);
            list.add(track);
        }
        MusicProxy proxy = MusicProxy.getMusicProxy();
        proxy.controlPlaylist(list);
        // Lets the player's posted work run, so the first track can reach playing before the
        // controls below act on it.
        host();
        proxy.controlPlay();
        proxy.controlNext();
        // Runs the posted work again, this time for the track that next moved to.
        host();
        proxy.controlPause();
        proxy.controlLoopModel(MusicConfig.PLAYERLOOP.singleCycle);

        String speaker = System.getProperty("speaker");
        if (speaker != null) {
            // The device tag must be set before the switch, because the switch hands the track to
            // that address.
            proxy.getCurrentPlayerInfo().setDeviceTag(speaker);
            proxy.controlChangePlayType(MusicConfig.PLAYERTYPE.dlna);
            proxy.controlPlay();
            // Replies and position reports come from other threads, so the test stays alive five
            // seconds to let them print.
            Thread.sleep(5000);
        }
    }

    /** The host runs what the decoder posted, such as the prepared call. */
    private void host() {
        // idle runs every task queued on the paused main looper up to now, then returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Positions can arrive from the library's polling thread rather than the test thread.
     */
    @Override
    public void onPosition(MusicConfig.PLAYERTYPE playertype, int current, int duration) {
        System.out.println("position " + playertype + " " + current + "/" + duration + " ms");
    }

    @Override
    public void onStatusChange(MusicConfig.PLAYERTYPE playertype, MusicConfig.PLAYERSTATUS status) {
        System.out.println("status " + playertype + " " + status);
    }

    @Override
    public void onPlayListChange(MusicConfig.PLAYERTYPE playertype, List<TrackItem> list, int currentIndex) {
        System.out.println("playlist " + playertype + " " + list.size() + " tracks, at " + currentIndex);
    }

    @Override
    public void onPlayerTypeChange(MusicConfig.PLAYERTYPE playertype) {
        System.out.println("player type " + playertype);
    }

    @Override
    public void onPlayerLoopChange(MusicConfig.PLAYERLOOP playerloop) {
        System.out.println("loop " + playerloop);
    }

    @Override
    public void onMusicChange(MusicConfig.PLAYERTYPE playertype, TrackItem newTrackItem) {
        System.out.println("track " + playertype + " " + newTrackItem.getName());
    }

    /**
     * The library asks the caller to point the device at ip with this track; this app only prints
     * the request.
     */
    @Override
    public void onNeedSetAtvTransport(MusicConfig.PLAYERTYPE playertype, String ip, TrackItem newTrackItem) {
        System.out.println("set the transport of " + ip + " to " + newTrackItem.getPalyUrl());
    }

    @Override
    public void onError(MusicConfig.PLAYERTYPE playertype, String errorMsg) {
        System.out.println("error " + playertype + " " + errorMsg);
    }
}
