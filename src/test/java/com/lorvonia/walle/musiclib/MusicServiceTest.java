/*
 * Exercises the local player through MusicProxy on Robolectric, using MusicHost's setup and its
 * recorded event lines. Each test checks the events, or the state in getCurrentPlayerInfo, after a
 * control call. The covered calls are playlist start, pause, seek and wrap-around, a track that
 * cannot be opened, loop modes and playlist replacement. It also covers media-button broadcasts
 * and audio focus. Events that follow the player's preparation appear only after idle() runs the
 * main looper, and events.clear() keeps earlier lines out of each assertion.
 */
package com.lorvonia.walle.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.lorvonia.walle.musiclib.pojo.TrackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest extends MusicHost {
    /**
     * Sends the broadcast explicitly to MediaButtonReceiver; a keyCode of 0 leaves out the
     * KeyEvent extra, to check that a button intent without one changes nothing.
     */
    private void press(int action, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, MediaButtonReceiver.class));
        if (keyCode != 0)
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
        app.sendBroadcast(intent);
        // Robolectric delivers the broadcast on the main looper, so idle() is needed before the
        // receiver runs.
        idle();
    }

    private ShadowAudioManager audio() {
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void initStartsTheServiceThatBecomesTheControlHandle() throws Exception {
        // With no service yet, controlPlay must not fail, and the control handle stays null.
        proxy().controlPlay();
        assertNull(proxy().getControlHandle());
        init();
        assertSame(service, proxy().getControlHandle());
        assertTrue(service.playerThread.isAlive());
    }

    @Test
    public void playlistPlaysTheChosenLocalTrack() throws Exception {
        init();
        proxy().controlPlaylist(tracks(3), 1);
        // The first three lines come synchronously from controlPlaylist; "playing" is only
        // recorded after idle() below runs the preparation.
        assertEquals("playlist local 3 1", events.lines.get(0));
        assertEquals("status local prepearing", events.lines.get(1));
        assertEquals("track local track1", events.lines.get(2));
        idle();
        assertEquals("status local playing", events.lines.get(3));
        // Awaited because the polling thread reports positions, here 0 of 180000.
        assertTrue(events.await("position local 0 " + TRACK_MS));
    }

    @Test
    public void transportControlsMoveAndWrap() throws Exception {
        // Starting at the last of three tracks makes next wrap to track0, and pre wrap back to
        // track2.
        playing(2);
        proxy().controlPause();
        assertTrue(events.has("status local pauseing"));
        proxy().controlPlay();
        assertTrue(events.has("status local playing"));
        proxy().controlPause();
        events.clear();
        // A seek while paused resumes playing once idle() has run, and the position reports 30000.
        proxy().controlSeekto(30000);
        idle();
        assertTrue(events.has("status local playing"));
        assertTrue(events.await("position local 30000 " + TRACK_MS));
        proxy().controlNext();
        assertTrue(events.has("track local track0"));
        proxy().controlPre();
        assertTrue(events.has("track local track2"));
        events.clear();
        // Out-of-range indices wrap: 3 in a list of three reaches track0, and -1 reaches track2.
        proxy().controlSkipto(3);
        assertTrue(events.has("track local track0"));
        proxy().controlSkipto(-1);
        assertTrue(events.has("track local track2"));
        proxy().controlSkipto(1);
        assertTrue(events.has("track local track1"));
    }

    @Test
    public void aTrackThatCannotBeOpenedLeavesThePlayerIdleWithAnError() throws Exception {
        List<TrackItem> list = playing(0);
        // Deleting the next track's file makes opening it fail, which leaves the status at idl
        // with the error "local player error".
        assertTrue(new File(list.get(1).getPalyUrl()).delete());
        proxy().controlNext();
        assertTrue(events.has("status local idl"));
        assertTrue(events.has("error local local player error"));

        events.clear();
        // The transform maps every file-descriptor source to the key "unsupported", and
        // addException makes setDataSource on that key throw the IOException.
        DataSource.setFileDescriptorTransform((fd, offset) -> "unsupported");
        ShadowMediaPlayer.addException(DataSource.toDataSource("unsupported"), new IOException("unsupported"));
        proxy().controlNext();
        assertTrue(events.has("error local local player error"));
    }

    @Test
    public void loopModesSetTheNextAndPreviousTrack() throws Exception {
        playing(1);
        proxy().controlLoopModel(MusicConfig.PLAYERLOOP.singleCycle);
        assertTrue(events.has("loop singleCycle"));
        proxy().controlNext();
        proxy().controlPre();
        // Under singleCycle both next and pre replay track1, so its line appears twice.
        assertEquals(2, events.lines.stream().filter("track local track1"::equals).count());

        proxy().controlLoopModel(MusicConfig.PLAYERLOOP.shuffle);
        assertEquals(MusicConfig.PLAYERLOOP.shuffle, proxy().getCurrentPlayerInfo().getPlayerloop());
        proxy().controlNext();
        // In shuffle, preIndex holds the index that next left, 1, and pre returns to it rather
        // than drawing again.
        assertEquals(1, proxy().getCurrentPlayerInfo().getPreIndex());
        proxy().controlPre();
        assertEquals(1, proxy().getCurrentPlayerInfo().getCurrentIndex());

        proxy().controlLoopModel(MusicConfig.PLAYERLOOP.sequential);
        events.clear();
        proxy().controlSkipto(0);
        // Sequential from index 0 wraps backwards to track2.
        proxy().controlPre();
        assertTrue(events.has("track local track2"));
    }

    @Test
    public void newPlaylistKeepsTheTrackOrFallsBack() throws Exception {
        List<TrackItem> list = playing(1);
        List<TrackItem> kept = new ArrayList<TrackItem>(list);
        // A new track inserted in front moves track1 to index 2; TrackItem compares by identity,
        // so the list still counts as holding it.
        kept.add(0, tracks(4).get(3));
        proxy().controlPlaylist(kept);
        assertEquals("playlist local 4 2", events.lines.get(0));
        // Only the playlist line appears, because the playing track is kept and not restarted.
        assertEquals(1, events.lines.size());

        events.clear();
        // The list no longer holds track1 and has no index 1, so track0 plays.
        proxy().controlPlaylist(new ArrayList<TrackItem>(list.subList(0, 1)));
        assertTrue(events.has("track local track0"));

        events.clear();
        // An empty list pauses the player and reports playerListIsEmpty.
        proxy().controlPlaylist(new ArrayList<TrackItem>());
        assertTrue(events.has("status local pauseing"));
        assertTrue(events.has("error local " + MusicConfig.MusicError.playerListIsEmpty));
    }

    @Test
    public void newPlaylistWithoutTheTrackPlaysTheCurrentIndex() throws Exception {
        playing(1);
        // Of six new tracks, 3 to 5 are taken, so the current index 1 lands on track4.
        List<TrackItem> other = tracks(6).subList(3, 6);
        proxy().controlPlaylist(new ArrayList<TrackItem>(other));
        assertTrue(events.has("track local track4"));
    }

    @Test
    public void mediaButtonsReachTheServiceOnKeyDownOnly() throws Exception {
        playing(0);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        press(KeyEvent.ACTION_DOWN, 0);
        // Neither a key-up nor a missing key event reaches the player.
        assertTrue(events.lines.isEmpty());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(events.has("track local track1"));
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrue(events.has("track local track0"));
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(MusicConfig.PLAYERSTATUS.pauseing, proxy().getCurrentPlayerInfo().getPlayerstatus());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(MusicConfig.PLAYERSTATUS.playing, proxy().getCurrentPlayerInfo().getPlayerstatus());
        // Stop leaves the status at pauseing, the same as pause.
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        assertEquals(MusicConfig.PLAYERSTATUS.pauseing, proxy().getCurrentPlayerInfo().getPlayerstatus());
    }

    @Test
    public void focusLossWhilePlayingPausesAndPauseGivesFocusBack() throws Exception {
        playing(0);
        // Starting playback asked for AUDIOFOCUS_GAIN on STREAM_MUSIC.
        ShadowAudioManager.AudioFocusRequest request = audio().getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);

        // A permanent loss does not pause, while a transient one does, and pausing abandons focus
        // with that same listener.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(events.has("status local pauseing"));
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(events.has("status local pauseing"));
        assertSame(request.listener, audio().getLastAbandonedAudioFocusListener());
    }

    @Test
    public void mediaButtonsWaitForTheFocusGrant() throws Exception {
        init();
        // With the focus request refused, media buttons are ignored until the listener is told
        // AUDIOFOCUS_GAIN.
        audio().setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        proxy().controlPlaylist(tracks(3), 0);
        idle();
        events.clear();
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(events.lines.isEmpty());
        audio().getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(events.has("track local track1"));
    }
}
