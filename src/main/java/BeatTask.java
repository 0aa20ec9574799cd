import java.util.TimerTask;

/**
 * Runs one tick of the song's beat timer.
 */
public final class BeatTask extends TimerTask {
    private RhythmCanvas canvas;

    public BeatTask(RhythmCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // Runs on the Timer's own thread, not the display's event thread.
        this.canvas.onTick();
    }
}
