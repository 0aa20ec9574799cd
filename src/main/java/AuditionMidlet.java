/*
 * Starts the game once: it loads every image and sprite the screens draw into public fields, opens
 * the record store and shows the menu. When Play fires, the settings form's three exclusive
 * choices are copied into kindofGame, Sex and Speed. A new RhythmCanvas is then built from this
 * MIDlet and started, and it reads those fields and sprites through the MIDlet. The plays left and
 * the best score share one stored record, and getTimes, setTimes and saveScore each rewrite it
 * whole, keeping the other half. Each label is picked in English or the second language by langID.
 */
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it loads the shared art, keeps the chosen settings, the plays left
 * and the best score, and opens the menu, settings and high score screens.
 */
public final class AuditionMidlet extends MIDlet implements CommandListener {
    /**
     * A static handle set by the first startApp; the tests read the settings and the record
     * through it.
     */
    public static AuditionMidlet midlet;
    public Display display;
    public RhythmCanvas auditioncanvas;
    /**
     * The settings screen's pace choices, each the beat tick in ms.
     */
    private static final int[] SPEEDS = { 70, 60, 50, 40 };

    /**
     * 0 makes text() return the English label and any other value the second one; each new
     * MenuCanvas gets a copy.
     */
    public int langID = 0;
    /**
     * Handed to each new menu as soundOn, so the toggle outlives a trip to Help and back.
     */
    public int itemSound = 0;
    public int Score = 0;
    public int Sex = 0;
    /**
     * 1 for four arrows, 2 for eight, being the arrows choice's index plus one.
     */
    public int kindofGame = 1;
    /**
     * Starts at 60 ms, the Normal entry of SPEEDS, until Play copies the chosen pace.
     */
    public int Speed = 60;
    public int musicTime;
    public String music;
    /**
     * Width of one arrow frame; a ten-arrow row is ten of them wide.
     */
    public int size = 16;
    public GameRecord rc;

    public Image stageImage;
    public Image lightImage;
    public Sprite auSprite1, auSprite2, auSprite3, auSprite4;
    public Sprite girlauSprite1, girlauSprite2, girlauSprite3, girlauSprite4;
    public Sprite arrow0Sprite, arrow1Sprite, arrow2Sprite;
    public Sprite scoreSprite, scoreSprite2, numSprite, lightSprite;

    private ChoiceGroup arrowsChoice;
    private ChoiceGroup dancerChoice;
    private ChoiceGroup paceChoice;

    protected void startApp() {
        // startApp runs again when the phone resumes the MIDlet, and this return stops the art
        // from being reloaded and the current screen from being replaced.
        if (midlet != null) {
            return;
        }
        midlet = this;
        display = Display.getDisplay(this);
        // A failure in any load skips every load after it, rc included, yet control still falls
        // through to the menu.
        try {
            stageImage = Image.createImage("/stage.png");
            lightImage = Image.createImage("/dot.png");
            auSprite1 = sprite("/au1.png", 90, 100);
            auSprite2 = sprite("/au2.png", 90, 100);
            auSprite3 = sprite("/au3.png", 90, 100);
            auSprite4 = sprite("/au4.png", 90, 100);
            girlauSprite1 = sprite("/girlau1.png", 90, 100);
            girlauSprite2 = sprite("/girlau2.png", 90, 100);
            girlauSprite3 = sprite("/girlau3.png", 90, 100);
            girlauSprite4 = sprite("/girlau4.png", 90, 100);
            // Arrow frames are size pixels square, so the arrow art is cut into 16 by 16 frames.
            arrow0Sprite = sprite("/arrow0.png", size, size);
            arrow1Sprite = sprite("/arrow1.png", size, size);
            arrow2Sprite = sprite("/arrow2.png", size, size);
            scoreSprite = sprite("/score.png", 48, 16);
            scoreSprite2 = sprite("/score2.png", 48, 16);
            numSprite = sprite("/num.png", 10, 12);
            lightSprite = sprite("/light.png", 100, 100);
            rc = new GameRecord("audition");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sunnetMenu();
    }

    private Sprite sprite(String name, int width, int height) throws IOException {
        return new Sprite(Image.createImage(name), width, height);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void doExit() {
        destroyApp(true);
        notifyDestroyed();
    }

    private String text(String english, String vietnamese) {
        return langID == 0 ? english : vietnamese;
    }

    /**
     * A fresh menu is built each time and handed the stored language and sound, because the menu
     * does not survive while other screens are shown.
     */
    public void sunnetMenu() {
        MenuCanvas menu = new MenuCanvas();
        menu.language = langID;
        menu.soundOn = itemSound;
        display.setCurrent(menu);
    }

    /**
     * The settings screen before a song; Play starts it, Back returns to the menu.
     */
    public void gameSetting() {
        Form form = new Form(text("New Game", "Ván mới"));
        arrowsChoice = new ChoiceGroup(text("Arrows", "Mũi tên"), ChoiceGroup.EXCLUSIVE,
                new String[] { text("4 arrows", "4 mũi tên"), text("8 arrows", "8 mũi tên") }, null);
        dancerChoice = new ChoiceGroup(text("Dancer", "Nhân vật"), ChoiceGroup.EXCLUSIVE,
                new String[] { text("Male", "Nam"), text("Female", "Nữ") }, null);
        paceChoice = new ChoiceGroup(text("Pace", "Tốc độ"), ChoiceGroup.EXCLUSIVE,
                new String[] { text("Slow", "Chậm"), text("Normal", "Vừa"), text("Fast", "Nhanh"),
                        text("Very fast", "Rất nhanh") }, null);
        form.append(arrowsChoice);
        form.append(dancerChoice);
        form.append(paceChoice);
        form.addCommand(new Command(text("Play", "Chơi"), Command.OK, 1));
        // Play has type OK and Back has type BACK, and commandAction tells them apart by that
        // type.
        showWithBack(form);
    }

    public void highScore() {
        Form form = new Form(text("High Score", "Điểm cao"));
        // Part 1 is the best score, which stays "0" until saveScore has written one.
        form.append(recordPart(1));
        showWithBack(form);
    }

    private void showWithBack(Form form) {
        form.addCommand(new Command(text("Back", "Trở lại"), Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Back on either form returns to the menu. Any other command is Play, which only the
        // settings form carries, so the three choice groups exist here.
        if (command.getCommandType() == Command.BACK) {
            sunnetMenu();
            return;
        }
        // For example, "8 arrows" is index 1 and gives 2, and "Fast" is index 2 and gives
        // SPEEDS[2] = 50 ms.
        kindofGame = arrowsChoice.getSelectedIndex() + 1;
        Sex = dancerChoice.getSelectedIndex();
        Speed = SPEEDS[paceChoice.getSelectedIndex()];
        music = "song";
        musicTime = 60;
        // Each Play builds a new canvas that reads the fields set above. The canvas is shown
        // before startGame so the game runs on the displayed screen.
        auditioncanvas = new RhythmCanvas(this);
        display.setCurrent(auditioncanvas);
        auditioncanvas.startGame();
    }

    /**
     * The record holds "plays|||||best"; part 0 is the plays and part 1 the best score, both "0"
     * when nothing is stored.
     */
    private String recordPart(int part) {
        // With nothing stored, both parts read "0", so getTimes gives 0 on a new install.
        String record = rc.read();
        if (record == null) {
            return "0";
        }
        // For "149|||||0" the separator is at 3, so part 0 is "149" and part 1 is substring(8),
        // which is "0".
        int separator = record.indexOf("|||||");
        return part == 0 ? record.substring(0, separator) : record.substring(separator + 5);
    }

    public int getTimes() {
        return Integer.parseInt(recordPart(0));
    }

    public void setTimes(int times) {
        // On an empty store this writes, for example, "150|||||0", keeping the best part as "0".
        rc.write(times + "|||||" + recordPart(1));
    }

    public void saveScore() {
        // Score replaces the stored best as it stands, with no comparison here, and then the High
        // Score form shows it.
        rc.write(recordPart(0) + "|||||" + Score);
        highScore();
    }
}
