/*
 * Covers buying plays. A song started with no plays opens in purchase mode, where SOFT1 sends a
 * purchase, and SELECT on menu item 2 sends one from the menu. The SMS connection's static paid
 * flag decides whether a send succeeds. Each success adds 150 plays and each song started with
 * plays uses one, so the ordered tests rely on the counts the earlier ones leave.
 */
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Buying plays through the premium-SMS stand-in, which refuses every send until the test itself
 * switches it to paid. A new install starts with no plays.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PurchaseTest {
    @BeforeAll
    static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * Resetting the flag after every test means only the lines that set it can succeed.
     */
    @AfterEach
    void unpaid() {
        org.microemu.cldc.sms.Connection.paid = false;
    }

    /**
     * Item 0 is New Game, and SOFT2 is its Play command with the default choices.
     */
    private static RhythmCanvas playSong() throws Exception {
        Phone.choose(0);
        Phone.shown(javax.microedition.lcdui.Form.class);
        Phone.press("SOFT2");
        return (RhythmCanvas) Phone.shown(RhythmCanvas.class);
    }

    @Test
    @Order(1)
    void withNoPlaysTheSongOpensInPurchaseModeAndCancelLeaves() throws Exception {
        RhythmCanvas song = playSong();
        assertTrue(Phone.drawn(song).indexOf("Please buy times to play") >= 0);
        // SOFT2 cancels purchase mode, and the canvas must be stopped with both timers dropped and
        // no play added.
        Phone.press("SOFT2");
        Phone.shown(MenuCanvas.class);
        assertEquals(Boolean.TRUE, Phone.field(song, "stopped"));
        assertNull(Phone.field(song, "tickTimer"));
        assertNull(Phone.field(song, "redrawTimer"));
        assertEquals(0, AuditionMidlet.midlet.getTimes());
    }

    @Test
    @Order(2)
    void purchaseModeBuysOnlyWhenPaidThenTheArrowsPlay() throws Exception {
        RhythmCanvas song = playSong();
        // The first arrow's direction 0..3 picks its key, and pressing it before buying must not
        // advance the sequence.
        String firstKey = new String[] { "LEFT", "DOWN", "UP", "RIGHT" }[((int[]) Phone.field(song, "arrowSequence"))[0]];
        Phone.press(firstKey);
        // pressAndJoin waits for the threads the press started, so the purchase result is known
        // before the checks.
        Phone.pressAndJoin("SOFT1");
        assertEquals(Boolean.TRUE, Phone.field(song, "needsPurchase"));
        assertEquals(new Integer(0), Phone.field(song, "sequenceIndex"));
        assertEquals(0, AuditionMidlet.midlet.getTimes());

        org.microemu.cldc.sms.Connection.paid = true;
        Phone.pressAndJoin("SOFT1");
        assertEquals(Boolean.FALSE, Phone.field(song, "needsPurchase"));
        // 0 plays plus one batch of 150.
        assertEquals(150, AuditionMidlet.midlet.getTimes());
        Phone.press(firstKey);
        Phone.await(song, "sequenceIndex", new Integer(1));
        Phone.press("SOFT1");
        Phone.shown(MenuCanvas.class);
    }

    @Test
    @Order(3)
    void aSongWithPlaysLeftUsesOne() throws Exception {
        RhythmCanvas song = playSong();
        // The 150 bought earlier minus the one this song used.
        assertEquals(149, AuditionMidlet.midlet.getTimes());
        assertTrue(Phone.drawn(song).indexOf("Your times to play is 149") >= 0);
        Phone.press("SOFT1");
        Phone.shown(MenuCanvas.class);
    }

    @Test
    @Order(4)
    void menuBuyAddsPlaysOnlyWhenPaid() throws Exception {
        Phone.highlight(2);
        Phone.pressAndJoin("SELECT");
        // The unpaid SELECT leaves 149. The paid one adds 150, giving 299, and the stored best
        // part is still "0".
        assertEquals(149, AuditionMidlet.midlet.getTimes());
        org.microemu.cldc.sms.Connection.paid = true;
        Phone.pressAndJoin("SELECT");
        assertEquals(299, AuditionMidlet.midlet.getTimes());
        assertEquals("299|||||0", AuditionMidlet.midlet.rc.read());
    }
}
