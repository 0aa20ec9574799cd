/*
 * Plays songs on RhythmCanvas with its timers cancelled and calls onTick and onSecond directly, so
 * each key press lands at a known beat-timer value. Private fields are read by reflection to check
 * arrow entry, judgements, scores, combo, the rival and the results screen. The setup buys one
 * batch of plays. Each test starts a fresh song from New Game, and the after-each step returns to
 * the menu. The tests run in order and share the record store, so later ones see the plays and
 * best score the earlier ones left.
 */
import java.util.Timer;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Songs played through the phone's keys. The test stops a song's clock and ticks it itself, to
 * press select at an exact point of a beat.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SongTest {
    /** The key for each arrow direction 0..7: the arrow keys, then the digits of 8-arrow songs. */
    private static final String[] ARROWS = { "LEFT", "DOWN", "UP", "RIGHT", "7", "1", "9", "3" };
    /**
     * The keypad digits for the same directions 0..7, with 4, 8, 2 and 6 standing for left, down,
     * up and right.
     */
    private static final String[] DIGITS = { "4", "8", "2", "6", "7", "1", "9", "3" };
    /** The direction whose key enters each direction on a mirrored arrow. */
    private static final int[] MIRROR = { 3, 2, 1, 0, 7, 6, 5, 4 };

    @BeforeAll
    static void startWithPaidPlays() throws Exception {
        Phone.start();
        // One paid purchase gives the 150 plays every test here uses; the flag is cleared straight
        // after, so no later send succeeds.
        org.microemu.cldc.sms.Connection.paid = true;
        Phone.highlight(2);
        Phone.pressAndJoin("SELECT");
        org.microemu.cldc.sms.Connection.paid = false;
        assertEquals(150, AuditionMidlet.midlet.getTimes());
    }

    /** Starts a song from New Game with the given picks and stops its timers. */
    private static RhythmCanvas play(int arrows, int dancer, int pace) throws Exception {
        // The choices are set directly on the form's groups instead of being moved to with keys.
        Phone.choose(0);
        Form form = (Form) Phone.shown(Form.class);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(arrows, true);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(dancer, true);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(pace, true);
        Phone.press("SOFT2");
        RhythmCanvas song = (RhythmCanvas) Phone.shown(RhythmCanvas.class);
        // The timers are cancelled right after the song shows, so a few ticks may already have
        // run.
        stopClock(song);
        return song;
    }

    /** Cancels the song's beat and clock timers, so the test runs them itself. */
    private static void stopClock(RhythmCanvas song) throws Exception {
        ((Timer) Phone.field(song, "tickTimer")).cancel();
        ((Timer) Phone.field(song, "redrawTimer")).cancel();
    }

    private static int get(RhythmCanvas song, String name) throws Exception {
        return ((Integer) Phone.field(song, name)).intValue();
    }

    private static void leave() throws Exception {
        Phone.press("SOFT1");
        Phone.shown(MenuCanvas.class);
    }

    @AfterEach
    void backToTheMenu() throws Exception {
        // Leaves only when a test ended away from the menu, for example on a song or a form.
        if (!(Phone.current() instanceof MenuCanvas)) {
            leave();
        }
    }

    /** Ticks to the start of the next beat the player can play, or of a ten-arrow one. */
    private static void nextBeat(RhythmCanvas song, boolean tenArrows) throws Exception {
        // Runs out the current beat's remaining ticks and repeats until phase is 0. When tenArrows
        // is set it also repeats until beatCount is 10.
        do {
            for (int ticks = get(song, "beatTimer"); ticks > 0; ticks--) {
                song.onTick();
            }
        } while (get(song, "phase") != 0 || tenArrows && get(song, "beatCount") != 10);
    }

    /** Enters the beat's arrows with the given keys, the mirrored arrow with its opposite key. */
    private static void enter(RhythmCanvas song, String[] keys) throws Exception {
        int[] sequence = (int[]) Phone.field(song, "arrowSequence");
        // At most nine keys are entered, so on a ten-arrow beat the tenth arrow is left to the
        // caller.
        int length = Math.min(get(song, "beatCount"), 9);
        for (int i = 0; i < length; i++) {
            // At the target the mirrored key is used. For example, a LEFT arrow (0) at the target
            // maps to MIRROR[0] = 3 and is entered with RIGHT.
            Phone.press(keys[i == get(song, "targetIndex") ? MIRROR[sequence[i]] : sequence[i]]);
        }
        Phone.settle();
        // settle waits for every key to be handled before sequenceIndex is read.
        assertEquals(length, get(song, "sequenceIndex"));
    }

    private static void tickTo(RhythmCanvas song, int beatTimer) throws Exception {
        // The beat timer counts down, so this stops at the first value at or below the one asked
        // for.
        while (get(song, "beatTimer") > beatTimer) {
            song.onTick();
        }
    }

    private static void select() throws Exception {
        Phone.press("SELECT");
        Phone.settle();
    }

    /** Enters the beat and presses select when the beat timer shows the given count. */
    private static void judgeAt(RhythmCanvas song, int beatTimer) throws Exception {
        enter(song, ARROWS);
        tickTo(song, beatTimer);
        select();
    }

    @Test
    @Order(1)
    void settingsReachTheSongAndBackReturns() throws Exception {
        // Index 1 of arrows gives kindofGame 2, dancer 1 is Female, and pace 2 is 50 ms.
        RhythmCanvas song = play(1, 1, 2);
        assertEquals(2, get(song, "kindofGame"));
        assertEquals(50, get(song, "speed"));
        assertEquals(1, AuditionMidlet.midlet.Sex);
        leave();
        // The settings form's Back must also return to the menu.
        Phone.choose(0);
        Phone.shown(Form.class);
        Phone.press("SOFT1");
        Phone.shown(MenuCanvas.class);
    }

    @Test
    @Order(2)
    void fourArrowSongsTakeTheArrowsAndDigitsAndAWrongKeyRestarts() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        nextBeat(song, false);
        nextBeat(song, false);
        int[] sequence = (int[]) Phone.field(song, "arrowSequence");
        Phone.press(ARROWS[sequence[0]]);
        Phone.settle();
        assertEquals(1, get(song, "sequenceIndex"));
        // The next direction mod 4 always differs from the expected arrow, and the wrong key sends
        // sequenceIndex back to 0.
        Phone.press(ARROWS[(sequence[1] + 1) % 4]);
        Phone.settle();
        assertEquals(0, get(song, "sequenceIndex"));
        enter(song, ARROWS);
        Phone.press("2");
        enter(song, DIGITS);
    }

    @Test
    @Order(3)
    void eightArrowSongsTakeAllDigitsAndMirrorTheTargetOnTenArrowBeats() throws Exception {
        RhythmCanvas song = play(1, 0, 0);
        nextBeat(song, true);
        enter(song, DIGITS);
        int[] sequence = (int[]) Phone.field(song, "arrowSequence");
        // A wrong tenth key resets the entry. Entering up to the target with unmirrored keys must
        // then end at 0 again, because the target wants its mirror key.
        Phone.press(DIGITS[(sequence[9] + 1) % 8]);
        int target = get(song, "targetIndex");
        for (int i = 0; i <= target; i++) {
            Phone.press(DIGITS[sequence[i]]);
        }
        Phone.settle();
        assertEquals(0, get(song, "sequenceIndex"));
    }

    @Test
    @Order(4)
    void selectJudgesByDistanceAndPaysByLevelAndCombo() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        enter(song, ARROWS);
        // Pressing 5 right after the entry counts a miss and sets combo to -1.
        Phone.press("5");
        Phone.settle();
        assertEquals(1, get(song, "missCount"));
        assertEquals(-1, get(song, "combo"));

        // Each table is paired with the judgement expected at the same position: 4, 4, 3 and 2.
        String[] tables = { "scoreTable4", "scoreTable5", "scoreTable3", "scoreTable2" };
        for (int i = 0; i < tables.length; i++) {
            nextBeat(song, false);
            int score = get(song, "score");
            if (i < 3) {
                // Select is pressed when the beat timer reaches 20, 20 and then 23.
                judgeAt(song, new int[] { 20, 20, 23 }[i]);
            } else {
                // a distance of 8 from the hit point is COOL in a band of 16 or more, 7 in a smaller one
                enter(song, ARROWS);
                tickTo(song, 28);
                // Whether 28 or 27 is used depends on the band width, so the distance of 8 or 7
                // keeps the judgement at 2.
                if (get(song, "timingWindow") < 16) {
                    tickTo(song, 27);
                }
                select();
            }
            assertEquals(new int[] { 4, 4, 3, 2 }[i], get(song, "judgement"));
            int level = get(song, "beatCount");
            // The gain is the table entry for this beat's arrow count; for example, beatCount 6
            // reads index 5.
            assertEquals(((int[]) Phone.field(song, tables[i]))[level - 1], get(song, "score") - score);
        }
        // Judgement 2 leaves combo at -1, and the earlier hits raised maxCombo only to 1.
        assertEquals(-1, get(song, "combo"));
        assertEquals(1, get(song, "maxCombo"));
    }

    @Test
    @Order(5)
    void aPlayableBeatLeftUnjudgedAfterAHitCountsAMiss() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        // A hit, then two beats with no select, must count one miss and reset the combo.
        judgeAt(song, 20);
        assertEquals(4, get(song, "judgement"));
        nextBeat(song, false);
        nextBeat(song, false);
        assertEquals(1, get(song, "missCount"));
        assertEquals(-1, get(song, "combo"));
    }

    @Test
    @Order(6)
    void theRivalIsRolledEveryPlayableBeatAndShown() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        // Each of three playable beats rolls the rival once, adding to one bonus count or to
        // noBonusCount.
        for (int beat = 0; beat < 3; beat++) {
            nextBeat(song, false);
        }
        String[] counts = { "bonus1Count", "bonus2Count", "bonus3Count", "bonus4Count" };
        int bonuses = 0;
        for (int i = 0; i < counts.length; i++) {
            bonuses += get(song, counts[i]);
        }
        assertEquals(3, bonuses + get(song, "noBonusCount"));
        assertEquals(bonuses > 0, get(song, "rivalScore") > 0);
        // Drawn strings sit one per line, so the surrounding newlines match the whole rival score
        // and not part of a longer number.
        assertTrue(Phone.drawn(song).indexOf("\n" + get(song, "rivalScore") + "\n") >= 0);
    }

    @Test
    @Order(7)
    void aPerfectTenArrowBeatOnALongComboPaysTheLastTableValue() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        nextBeat(song, false);
        // Ticks on to beatCount 8 and then hits every beat through 10 to build a combo.
        while (get(song, "beatCount") < 8) {
            nextBeat(song, false);
        }
        int score = 0;
        while (get(song, "beatCount") < 10) {
            judgeAt(song, 20);
            assertEquals(4, get(song, "judgement"));
            score = get(song, "score");
            nextBeat(song, false);
        }
        judgeAt(song, 20);
        int combo = get(song, "combo");
        assertTrue(combo > 2);
        int[] table = (int[]) Phone.field(song, "scoreTable7");
        // For example, combo 3 gives 1 + 3 / 2 = 2 by integer division, so the gain is twice the
        // last table value plus 30000.
        assertEquals(table[9] * (1 + combo / 2) + 30000, get(song, "score") - score);
    }

    @Test
    @Order(8)
    void theFemaleRivalDancesThroughATenArrowBeat() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        // Up to ten ten-arrow beats are tried until one has the bonus. The next 100 ticks are each
        // painted so the rival's drawing runs.
        for (int tries = 0; tries < 10 && !Boolean.TRUE.equals(Phone.field(song, "hasBonus")); tries++) {
            nextBeat(song, true);
        }
        assertEquals(Boolean.TRUE, Phone.field(song, "hasBonus"));
        for (int tick = 0; tick < 100; tick++) {
            song.onTick();
            Phone.drawn(song);
        }
    }

    /** Runs the song's clock out, as its timer would. */
    private static void endSong(RhythmCanvas song) throws Exception {
        // Six onSecond calls are made per unit of timeLeft, which must leave the song in gameState
        // 1, the results screen.
        for (int calls = get(song, "timeLeft") * 6; calls > 0; calls--) {
            song.onSecond();
        }
        assertEquals(1, song.gameState);
    }

    @Test
    @Order(9)
    void resultsShowTheOutcomeAndSaveANewBest() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        judgeAt(song, 20);
        endSong(song);
        String results = Phone.drawn(song);
        int score = get(song, "score");
        // The results must name the outcome from comparing score with rivalScore, and must list
        // the one PERFECT.
        assertTrue(results.indexOf(score >= get(song, "rivalScore") ? "YOU WIN" : "YOU LOSE") >= 0, results);
        assertTrue(results.indexOf("PERFECT: \n1\n") >= 0, results);
        assertTrue(results.indexOf("Save Score") >= 0, results);
        // SOFT2 is Save Score, which opens the High Score form showing this song's score.
        Phone.press("SOFT2");
        Form form = (Form) Phone.shown(Form.class);
        assertEquals(String.valueOf(score), ((StringItem) form.get(0)).getText());
        Phone.press("SOFT1");
        Phone.shown(MenuCanvas.class);
    }

    @Test
    @Order(10)
    void leavingStopsTheSongAndContinueResumesItOrStartsANewOne() throws Exception {
        RhythmCanvas song = play(0, 0, 0);
        nextBeat(song, false);
        int beat = get(song, "beatCount");
        leave();
        assertEquals(Boolean.TRUE, Phone.field(song, "stopped"));
        assertNull(Phone.field(song, "tickTimer"));
        assertNull(Phone.field(song, "redrawTimer"));
        assertTrue(song.player.getState() != Player.STARTED);

        // Item 1 resumes the same canvas at the same beat, with its timer and player restarted.
        Phone.choose(1);
        assertSame(song, Phone.shown(RhythmCanvas.class));
        assertEquals(beat, get(song, "beatCount"));
        assertNotNull(Phone.field(song, "tickTimer"));
        assertEquals(Player.STARTED, song.player.getState());
        stopClock(song);
        endSong(song);
        leave();
        // Once the song has ended, the same item opens the settings form for a new song.
        Phone.choose(1);
        Phone.shown(Form.class);
    }
}
