/*
 * Choosing menu item 8 from the shared emulated phone must end the MIDlet.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ExitTest {
    @Test
    void exitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose(8);
        assertTrue(Phone.ended());
    }
}
