/*
 * Drives the title menu with key presses and waits on private fields of MenuCanvas and
 * TutorialCanvas, read by reflection. The tests run in a fixed order and each starts from the menu
 * the previous one left. Language and sound are toggled back before a test ends, and the test that
 * ends the MIDlet runs last.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The title menu, Help and High Score, driven through the phone's buttons; More games ends the
 * MIDlet, so it comes last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    /**
     * Phone.start launches the MIDlet only when none is running in this JVM, so all the test
     * classes share one phone.
     */
    @BeforeAll
    static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * The highlighted item and the first visible row are checked separately because the menu
     * scrolls on its own terms.
     */
    private static void assertHighlight(Object menu, int selected, int scroll) throws Exception {
        Phone.await(menu, "selectedIndex", new Integer(selected));
        Phone.await(menu, "scrollOffset", new Integer(scroll));
    }

    @Test
    @Order(1)
    void startsOnTheEnglishMenuWithTheFirstItemHighlighted() throws Exception {
        Object menu = Phone.shown(MenuCanvas.class);
        Phone.await(menu, "currentItems", Phone.field(menu, "englishItems"));
        assertEquals("New Game", ((String[]) Phone.field(menu, "currentItems"))[0]);
        assertHighlight(menu, 0, 0);
    }

    @Test
    @Order(2)
    void downAndUpMoveTheHighlightScrollAndWrap() throws Exception {
        Object menu = Phone.shown(MenuCanvas.class);
        // With nine items and five rows, moving from 4 to 5 scrolls the window by one. At 8 the
        // window starts at 4, and DOWN wraps to item 0 and resets the scroll to 0.
        Phone.highlight(4);
        assertHighlight(menu, 4, 0);
        Phone.press("DOWN");
        assertHighlight(menu, 5, 1);
        Phone.highlight(8);
        assertHighlight(menu, 8, 4);
        Phone.press("DOWN");
        assertHighlight(menu, 0, 0);
        Phone.press("UP");
        assertHighlight(menu, 8, 4);
        // Moving up inside the window keeps the scroll at 4 until the highlight passes the
        // window's top row, at item 3.
        for (int i = 7; i >= 4; i--) {
            Phone.press("UP");
            assertHighlight(menu, i, 4);
        }
        Phone.press("UP");
        assertHighlight(menu, 3, 3);
    }

    @Test
    @Order(3)
    void languageReachesHelpAndSurvivesTheReturn() throws Exception {
        // Item 4 switches the language, which the menu shows by swapping currentItems.
        Phone.choose(4);
        Object menu = Phone.shown(MenuCanvas.class);
        Phone.await(menu, "currentItems", Phone.field(menu, "vietnameseItems"));
        Phone.choose(6);
        Phone.shown(TutorialCanvas.class);
        assertEquals(1, AuditionMidlet.midlet.langID);
        // SOFT1 leaves Help and builds a new menu that must still use the second language;
        // choosing 4 again restores English for the later tests.
        Phone.press("SOFT1");
        menu = Phone.shown(MenuCanvas.class);
        Phone.await(menu, "currentItems", Phone.field(menu, "vietnameseItems"));
        Phone.choose(4);
        Phone.await(menu, "currentItems", Phone.field(menu, "englishItems"));
    }

    @Test
    @Order(4)
    void soundTogglesAndSurvivesTheReturn() throws Exception {
        Object menu = Phone.shown(MenuCanvas.class);
        // Item 5 toggles sound on, and the next test must find it back at 0.
        Phone.choose(5);
        Phone.await(menu, "soundOn", new Integer(1));
        assertEquals(1, AuditionMidlet.midlet.itemSound);
        Phone.choose(6);
        Phone.shown(TutorialCanvas.class);
        Phone.press("SOFT1");
        menu = Phone.shown(MenuCanvas.class);
        Phone.await(menu, "soundOn", new Integer(1));
        Phone.choose(5);
        Phone.await(menu, "soundOn", new Integer(0));
        assertEquals(0, AuditionMidlet.midlet.itemSound);
    }

    /** Presses select once the practice dot is inside 70..90, or outside it when inside is false. */
    private static void selectWithDot(Object help, boolean inside) throws Exception {
        // The dot is polled up to 2000 times, 2 ms apart, and select is pressed even when the poll
        // runs out. The 72..80 and 20..50 bands leave a margin inside and outside 70..90 while the
        // dot moves.
        for (int i = 0; i < 2000; i++) {
            int dot = ((Integer) Phone.field(help, "dotPosition")).intValue();
            if (inside ? dot >= 72 && dot <= 80 : dot >= 20 && dot <= 50) {
                break;
            }
            Thread.sleep(2);
        }
        Phone.press("SELECT");
    }

    @Test
    @Order(5)
    void helpWalksThroughThePractice() throws Exception {
        Phone.choose(6);
        Object help = Phone.shown(TutorialCanvas.class);
        // The practice steps through states 1 to 6: select, LEFT, a hit, select, key 7 for the
        // other arrow, a hit, and a final select back to the menu.
        Phone.press("SELECT");
        Phone.await(help, "state", new Integer(1));
        Phone.press("LEFT");
        Phone.await(help, "state", new Integer(2));
        selectWithDot(help, false);
        // A select with the dot outside must leave the state at 2; the pause gives the key time to
        // be handled before the check.
        Thread.sleep(200);
        assertEquals(new Integer(2), Phone.field(help, "state"));
        selectWithDot(help, true);
        Phone.await(help, "state", new Integer(4));
        Phone.press("SELECT");
        Phone.await(help, "state", new Integer(5));
        Phone.press("7");
        Phone.await(help, "altArrow", Boolean.TRUE);
        selectWithDot(help, true);
        Phone.await(help, "state", new Integer(6));
        Phone.press("SELECT");
        Phone.shown(MenuCanvas.class);
    }

    @Test
    @Order(6)
    void highScoreShowsZeroOnANewInstallAndBackReturns() throws Exception {
        // Item 7 opens the High Score form, whose first item is the best-score part of the record.
        Phone.choose(7);
        Form form = (Form) Phone.shown(Form.class);
        assertEquals("High Score", form.getTitle());
        assertEquals("0", ((StringItem) form.get(0)).getText());
        Phone.press("SOFT1");
        Phone.shown(MenuCanvas.class);
    }

    @Test
    @Order(7)
    void moreGamesOpensTheStoreAndEnds() throws Exception {
        // More games prints its store address to standard output, so the output is captured here
        // and restored in finally, even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.choose(3);
            assertTrue(Phone.ended());
        } finally {
            System.setOut(out);
        }
        // This runs after restoring the stream, so a failure message shows everything that was
        // printed.
        assertTrue(printed.toString().indexOf("http://store.example") >= 0, printed.toString());
    }
}
