/*
 * Tests the parts that need no Android: the output of Test.main, the ordinal lookups of
 * MusicConfig's enums, and RandomTools' range.
 */
package com.lorvonia.walle.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvonia.walle.musiclib.tools.RandomTools;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/** The parts that run without Android. */
public class StandaloneTest {

    @Test
    public void testMainPrintsTenTracks() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints, and the finally block restores it
        // even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            com.lorvonia.walle.musiclib.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.startsWith("list origal[TrackItem{name='"));
        // The limit of -1 keeps a trailing empty piece, so the piece count minus one is the count
        // of matches: twenty TrackItems whose name is one character.
        assertEquals(20, text.split("TrackItem\\{name='.'", -1).length - 1);
    }

    @Test
    public void typesLookUpByOrdinal() {
        assertEquals(MusicConfig.MusicType.PLAYLIST, MusicConfig.MusicType.valueOf(0));
        assertEquals(MusicConfig.MusicType.TRACK, MusicConfig.MusicType.valueOf(3));
        // Ordinals outside the enum give null rather than an exception.
        assertNull(MusicConfig.MusicType.valueOf(4));
        assertNull(MusicConfig.MusicType.valueOf(-1));
        assertEquals(MusicConfig.SOURCETYPE.SPOTIY, MusicConfig.SOURCETYPE.valueOf(1));
        assertNull(MusicConfig.SOURCETYPE.valueOf(2));
    }

    @Test
    public void shuffleDrawsEveryIndexOfTheRange() {
        Set<Integer> drawn = new HashSet<Integer>();
        // 300 draws over 0 to 2 must hit both bounds, which shows the range is inclusive.
        for (int i = 0; i < 300; i++)
            drawn.add(RandomTools.getRandomRange(0, 2));
        assertEquals(Set.of(0, 1, 2), drawn);
    }
}
