import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the game once in the emulated phone of this JVM, presses its buttons and waits for what
 * the screen shows.
 */
final class Phone {
    static void start() throws Exception {
        // The emulator starts only once per JVM, and every test class shares that MIDlet; the
        // in-memory record store makes each run start as a new install.
        if (AuditionMidlet.midlet == null) {
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "AuditionMidlet" });
        }
        shown(MenuCanvas.class);
    }

    /** Moves the menu's highlight down to an item, once the menu has drawn, and selects it. */
    static void choose(int item) throws Exception {
        highlight(item);
        press("SELECT");
    }

    static void highlight(int item) throws Exception {
        Object menu = shown(MenuCanvas.class);
        // currentItems stays null until the menu has drawn; waits up to five seconds for it.
        for (int i = 0; i < 100 && field(menu, "currentItems") == null; i++) {
            Thread.sleep(50);
        }
        while (((Integer) field(menu, "selectedIndex")).intValue() != item) {
            // The menu has nine items and Down wraps 8 to 0, so this only ever moves down; waiting
            // after each press keeps presses from outrunning the menu.
            int next = (((Integer) field(menu, "selectedIndex")).intValue() + 1) % 9;
            press("DOWN");
            await(menu, "selectedIndex", new Integer(next));
        }
    }

    /** Tells whether the phone has ended the game and gone back to its own launcher. */
    static boolean ended() throws InterruptedException {
        // notifyDestroyed makes the bridge drop the current MIDlet; polls for up to five seconds.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == AuditionMidlet.midlet; i++) {
            Thread.sleep(50);
        }
        return MIDletBridge.getCurrentMIDlet() != AuditionMidlet.midlet;
    }

    static void press(String name) {
        Device device = DeviceFactory.getDevice();
        for (Enumeration buttons = device.getButtons().elements(); buttons.hasMoreElements();) {
            J2SEButton button = (J2SEButton) buttons.nextElement();
            if (button.getName().equals(name)) {
                J2SEInputMethod input = (J2SEInputMethod) device.getInputMethod();
                // A press and release with no character, so the canvas gets the button's key code
                // alone.
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                return;
            }
        }
        fail("no button " + name);
    }

    /** Waits until the phone has handled every key pressed so far. */
    static void settle() throws InterruptedException {
        final Object done = new Object();
        // The lock is held before callSerially so the notify cannot come before the wait; the
        // runnable runs after the key events already queued, and five seconds caps a stalled
        // queue.
        synchronized (done) {
            Display.getDisplay(AuditionMidlet.midlet).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /** Presses a button, then waits for every thread that the press started to end. */
    static void pressAndJoin(String name) throws InterruptedException {
        Set before = Thread.getAllStackTraces().keySet();
        press(name);
        // The press must be handled before the second look, or the threads it starts would not be
        // there yet.
        settle();
        for (Iterator threads = Thread.getAllStackTraces().keySet().iterator(); threads.hasNext();) {
            Thread thread = (Thread) threads.next();
            if (!before.contains(thread)) {
                thread.join(2000);
            }
        }
    }

    static Displayable current() {
        return Display.getDisplay(AuditionMidlet.midlet).getCurrent();
    }

    /** Waits up to five seconds for a screen of the given class, and returns it. */
    static Displayable shown(Class type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        // Comparing classes gives a readable failure, with null when nothing is shown.
        assertEquals(type, current() == null ? null : current().getClass());
        return current();
    }

    /** Paints a canvas once and returns the strings it drew, a line each. */
    static String drawn(Canvas canvas) throws Exception {
        final StringBuffer text = new StringBuffer();
        // Only drawString is recorded; the other drawing calls the canvases make do nothing.
        Graphics graphics = new Graphics() {
            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
            }

            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            }

            public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
            }

            public void drawImage(Image image, int x, int y, int anchor) {
            }

            public void drawRegion(Image image, int xSource, int ySource, int width, int height, int transform,
                    int x, int y, int anchor) {
            }
        };
        // paint is protected, and getDeclaredMethod finds it only when the canvas class itself
        // declares it.
        Method paint = canvas.getClass().getDeclaredMethod("paint", new Class[] { Graphics.class });
        paint.setAccessible(true);
        paint.invoke(canvas, new Object[] { graphics });
        return text.toString();
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Waits up to five seconds for a private field to hold the expected value. */
    static void await(Object object, String name, Object expected) throws Exception {
        // Compared with equals, so expected must be boxed as the field is, an Integer for an int.
        for (int i = 0; i < 100 && !expected.equals(field(object, name)); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, field(object, name), name);
    }
}
