package com.lorvonia.walle.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvonia.walle.musiclib.pojo.TrackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest extends MusicHost {

    @Test
    public void initStartsTheServiceThatBecomesTheControlHandle() throws Exception {
        MusicProxy.getMusicProxy().controlPlay();
        assertNull(MusicProxy.getMusicProxy().getControlHandle());
        init();
        assertSame(service, MusicProxy.getMusicProxy().getControlHandle());
        assertTrue(service.playerThread.isAlive());
    }

    @Test
    public void playlistPlaysTheChosenLocalTrack() throws Exception {
        init();
        List<TrackItem> list = tracks(3);
        MusicProxy.getMusicProxy().controlPlaylist(list, 1);
        assertEquals("playlist local 3 1", events.lines.get(0));
        assertEquals("status local prepearing", events.lines.get(1));
        assertEquals("track local track1", events.lines.get(2));
        idle();
        assertEquals("status local playing", events.lines.get(3));
        assertTrue(events.await("position local 0 " + TRACK_MS));
    }
}
