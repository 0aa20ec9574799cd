import java.util.TimerTask;

/**
 * Runs the song's clock: the light animation and the time left.
 */
public final class RedrawTask extends TimerTask {
    private RhythmCanvas canvas;

    public RedrawTask(RhythmCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // Runs on the Timer's own thread, not the display's event thread.
        this.canvas.onSecond();
    }
}
