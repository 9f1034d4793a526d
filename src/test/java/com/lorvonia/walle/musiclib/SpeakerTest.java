/*
 * Tests the speaker (dlna) path and LunaTools against a local HTTP speaker from SpeakerStub,
 * started on a free port before each test and stopped after it. A test either switches the proxy
 * to the speaker and checks the event lines, or calls LunaTools directly and checks the callback's
 * reply. It also reads the speaker's command log to confirm what arrived. Replies come on OkHttp
 * threads, so Reply waits on a latch and received polls the command log, each for up to five
 * seconds.
 */
package com.lorvonia.walle.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvonia.walle.musiclib.api.NetCallBack;
import com.lorvonia.walle.musiclib.tools.LunaTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import speaker.SpeakerStub;

/** The speaker jobs against the stand-in in stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerTest extends MusicHost {
    private SpeakerStub speaker;

    @Before
    public void startSpeaker() throws IOException {
        speaker = new SpeakerStub(0);
    }

    @After
    public void stopSpeaker() {
        speaker.stop();
        // The static BACKGROUNDSLEEPTIME is shared by every test and lowered in
        // failedPollsReportTheSpeakerOffline, so it is reset to 2000 here.
        MusicConfig.BACKGROUNDSLEEPTIME = 2000;
    }

    /** A reply from the speaker, as the callback was told it. */
    static class Reply implements NetCallBack, LunaTools.LunaPlayControlBack {
        /**
         * The first callback opens the latch; get fails the test if nothing is told within five
         * seconds.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String text;

        String get() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return text;
        }

        void told(String what) {
            text = what;
            done.countDown();
        }

        public void onFailure(Request request, IOException e) {
            told("failure");
        }

        public void onResponse(String data) {
            told(data);
        }

        public void statusError(int code, String msg) {
            told("status " + code);
        }

        public void succ() {
            told("succ");
        }

        public void fail(String msg) {
            told("fail " + msg);
        }
    }

    /**
     * Commands are matched as decoded text, such as "setPlayerCmd:play", polled every 20 ms.
     */
    private boolean received(String command) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!speaker.commands().contains(command) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return speaker.commands().contains(command);
    }

    private void onSpeaker() throws Exception {
        playing(1);
        proxy().getCurrentPlayerInfo().setDeviceTag(speaker.address());
        proxy().controlChangePlayType(MusicConfig.PLAYERTYPE.dlna);
    }

    @Test
    public void switchingToTheSpeakerHandsTheTrackOn() throws Exception {
        onSpeaker();
        // The switch first stops the local player, then changes the type, asks for the transport
        // and prepares on the speaker.
        assertEquals("status local idl", events.lines.get(0));
        assertEquals("type dlna", events.lines.get(1));
        assertEquals("transport dlna " + speaker.address() + " track1", events.lines.get(2));
        assertEquals("status dlna prepearing", events.lines.get(3));
    }

    @Test
    public void switchingWithoutStopLeavesTheLocalPlayerAndTheListTakesTheType() throws Exception {
        playing(0);
        proxy().getCurrentPlayerInfo().setDeviceTag(speaker.address());
        // This switch leaves the local player as it was, so no idl status is reported, yet the
        // track still goes to the speaker.
        proxy().controlChangePlayTypeWithouStop(MusicConfig.PLAYERTYPE.dlna);
        assertFalse(events.has("status local idl"));
        assertTrue(events.has("transport dlna " + speaker.address() + " track0"));

        proxy().controlChangePlayType(MusicConfig.PLAYERTYPE.local);
        events.clear();
        // A playlist given with the dlna type switches the type before anything else.
        proxy().controlPlaylist(tracks(2), 1, MusicConfig.PLAYERTYPE.dlna);
        assertEquals("type dlna", events.lines.get(0));
        assertTrue(events.has("transport dlna " + speaker.address() + " track1"));
    }

    @Test
    public void speakerPlaybackFollowsTheSpeakersStatus() throws Exception {
        onSpeaker();
        proxy().controlPlay();
        assertTrue(received("setPlayerCmd:play"));
        assertTrue(events.await("status dlna playing"));
        assertTrue(events.await("position dlna "));
        proxy().controlPause();
        assertTrue(events.await("status dlna pauseing"));
        events.clear();
        proxy().controlSeekto(179400);
        // The position is sent in whole seconds: 179400 ms becomes 179, which is 1 s before the
        // end of the 180000 ms track.
        assertTrue(received("setPlayerCmd:seek:179"));
        assertTrue(events.await("status dlna playing"));
        assertTrue(events.await("status dlna complete"));
        // At the end the speaker itself reports "stop", which the library turns into complete.
        assertFalse(events.has("status dlna stop"));
    }

    @Test
    public void failedPollsReportTheSpeakerOffline() throws Exception {
        MusicConfig.BACKGROUNDSLEEPTIME = 50;
        // With the speaker already stopped, every status poll fails and the library reports
        // dlnaPlayerOffLine.
        speaker.stop();
        onSpeaker();
        assertTrue(events.await("error dlna " + MusicConfig.MusicError.dlnaPlayerOffLine));
    }

    @Test
    public void speakerManagementReachesTheSpeaker() throws Exception {
        SpeakerStub sub = new SpeakerStub(0);
        String host = speaker.address();
        try {
            Reply grouped = new Reply();
            // The host must enter group host mode before groupSub; a client only joins a speaker
            // of this process that is already waiting as host.
            LunaTools.groupHost(host, grouped);
            assertEquals("OK", grouped.get());
            Reply joined = new Reply();
            LunaTools.groupSub(sub.address(), joined);
            assertEquals("OK", joined.get());
            // setSubDeviceVol takes no callback, so the command log shows that it arrived.
            LunaTools.setSubDeviceVol(host, sub.address(), "30");
            assertTrue(received("multiroom:SlaveVolume:" + sub.address() + ":30"));
            Reply slaves = new Reply();
            LunaTools.getSubDevice(host, slaves);
            assertTrue(slaves.get().contains("{\"ip\":\"" + sub.address() + "\",\"volume\":\"30\""));

            Reply named = new Reply();
            LunaTools.setGroupName(host, "Kitchen", named);
            assertEquals("OK", named.get());
            Reply status = new Reply();
            LunaTools.getStatusEx(host, status);
            assertTrue(status.get().contains("\"GroupName\":\"Kitchen\""));

            Reply enabled = new Reply();
            // Enabling alarm 2 is sent as alarmControl:n:2:1.
            LunaTools.enableAlarm(host, 2, true, enabled);
            assertEquals("OK", enabled.get());
            assertTrue(received("alarmControl:n:2:1"));
            Reply alarm = new Reply();
            LunaTools.getAlarm(host, 2, alarm);
            assertTrue(alarm.get().contains("\"enable\":\"1\""));
        } finally {
            sub.stop();
        }
    }

    /** Sends a control, with no value when value is null, and checks that it succeeds as command. */
    private void controlReaches(MusicConfig.PLAYERCONTROLTYPE type, String value, String command) throws Exception {
        Reply reply = new Reply();
        if (value == null)
            LunaTools.controlNoValue(speaker.address(), type, reply);
        else
            LunaTools.controlWithValue(speaker.address(), value, type, reply);
        // "succ" comes only when the speaker answers OK.
        assertEquals("succ", reply.get());
        assertTrue(received(command));
    }

    @Test
    public void playControlSucceedsOnlyOnOk() throws Exception {
        controlReaches(MusicConfig.PLAYERCONTROLTYPE.vol, "55", "setPlayerCmd:vol:55");
        controlReaches(MusicConfig.PLAYERCONTROLTYPE.next, null, "setPlayerCmd:next");
        // pre is sent to the speaker as prev.
        controlReaches(MusicConfig.PLAYERCONTROLTYPE.pre, null, "setPlayerCmd:prev");
        controlReaches(MusicConfig.PLAYERCONTROLTYPE.loopmodel, "2", "setPlayerCmd:loopmode:2");

        Reply unknown = new Reply();
        LunaTools.controlNoValue(speaker.address(), MusicConfig.PLAYERCONTROLTYPE.complete, unknown);
        // complete has no speaker command, so the speaker answers "unknown command" and the reply
        // is a fail carrying that text.
        assertEquals("fail error: retun data=unknown command", unknown.get());

        Reply notFound = new Reply();
        LunaTools.controlNoValue(speaker.address() + "/none", MusicConfig.PLAYERCONTROLTYPE.play, notFound);
        // Adding /none to the address gets a 404 from the server, reported as a fail with
        // code=404.
        assertTrue(notFound.get().startsWith("fail error: code=404"));

        speaker.stop();
        Reply offline = new Reply();
        LunaTools.controlNoValue(speaker.address(), MusicConfig.PLAYERCONTROLTYPE.play, offline);
        // A stopped speaker gives a connection failure, reported with msg= and no status code.
        assertTrue(offline.get().startsWith("fail error: msg="));
    }
}
