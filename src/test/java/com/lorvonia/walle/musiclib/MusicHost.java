package com.lorvonia.walle.musiclib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorvonia.walle.musiclib.api.PlayerEventBack;
import com.lorvonia.walle.musiclib.pojo.TrackItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the tests: a fresh process-wide MusicProxy, the service created from the
 * intent that init started, the decoder's duration, tracks as temporary files, and a caller's
 * listener that records every event as one line.
 */
public abstract class MusicHost {
    static final int TRACK_MS = 180000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Application app;
    protected MusicService service;
    protected final Events events = new Events();

    @Before
    public void startHost() throws Exception {
        Field single = MusicProxy.class.getDeclaredField("musicProxy");
        single.setAccessible(true);
        single.set(null, null);
        MediaButtonReceiver.setGetActionBack(null);
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the library as a caller app does, and creates the service as the system would. */
    protected void init() {
        MusicProxy.init(app, events);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(MusicService.class, started).create().get();
    }

    @After
    public void stopPolling() {
        if (service != null) {
            service.playerThread.setKeepRun(false);
            service.playerThread.interrupt();
        }
    }

    protected MusicProxy proxy() {
        return MusicProxy.getMusicProxy();
    }

    /** Plays a local list of three from the given index, and waits until the player runs. */
    protected List<TrackItem> playing(int index) throws Exception {
        init();
        List<TrackItem> list = tracks(3);
        proxy().controlPlaylist(list, index);
        idle();
        events.clear();
        return list;
    }

    protected List<TrackItem> tracks(int count) throws Exception {
        List<TrackItem> list = new ArrayList<TrackItem>();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            TrackItem track = new TrackItem();
            track.setName("track" + i);
            track.setPalyUrl(file.getPath());
            list.add(track);
        }
        return list;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The caller's listener: each event is one line, e.g. "status local playing". Positions, which
     * the polling thread sends at any time, are kept apart from the other lines.
     */
    static class Events implements PlayerEventBack {
        final List<String> lines = new ArrayList<String>();
        final List<String> positions = new ArrayList<String>();

        synchronized void add(String line) {
            (line.startsWith("position") ? positions : lines).add(line);
            notifyAll();
        }

        synchronized boolean has(String line) {
            return lines.contains(line) || positions.contains(line);
        }

        synchronized void clear() {
            lines.clear();
            positions.clear();
        }

        /**
         * Waits up to five seconds for a line that starts with the given text, for events that come
         * from other threads.
         */
        synchronized boolean await(String start) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (firstStarting(start) == null && System.currentTimeMillis() < end)
                wait(100);
            return firstStarting(start) != null;
        }

        synchronized String firstStarting(String start) {
            List<String> all = new ArrayList<String>(lines);
            all.addAll(positions);
            for (String line : all)
                if (line.startsWith(start))
                    return line;
            return null;
        }

        @Override
        public void onPosition(MusicConfig.PLAYERTYPE type, int current, int duration) {
            add("position " + type + " " + current + " " + duration);
        }

        @Override
        public void onStatusChange(MusicConfig.PLAYERTYPE type, MusicConfig.PLAYERSTATUS status) {
            add("status " + type + " " + status);
        }

        @Override
        public void onPlayListChange(MusicConfig.PLAYERTYPE type, List<TrackItem> list, int index) {
            add("playlist " + type + " " + list.size() + " " + index);
        }

        @Override
        public void onPlayerTypeChange(MusicConfig.PLAYERTYPE type) {
            add("type " + type);
        }

        @Override
        public void onPlayerLoopChange(MusicConfig.PLAYERLOOP loop) {
            add("loop " + loop);
        }

        @Override
        public void onMusicChange(MusicConfig.PLAYERTYPE type, TrackItem track) {
            add("track " + type + " " + track.getName());
        }

        @Override
        public void onNeedSetAtvTransport(MusicConfig.PLAYERTYPE type, String ip, TrackItem track) {
            add("transport " + type + " " + ip + " " + track.getName());
        }

        @Override
        public void onError(MusicConfig.PLAYERTYPE type, String msg) {
            add("error " + type + " " + msg);
        }
    }
}
