import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Repaints its canvas on every run of the timer.
 */
public final class RepaintTask extends TimerTask {
    private Canvas canvas;

    public RepaintTask(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // Only asks for a repaint; paint itself runs on the display's thread.
        this.canvas.repaint();
    }
}
