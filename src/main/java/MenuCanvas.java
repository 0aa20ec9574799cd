/*
 * Draws a nine-item main menu on a full-screen canvas, five rows at a time, and turns mapped key
 * codes into selection moves or actions on the shared AuditionMidlet.midlet instance. The
 * constructor starts a Timer that runs a RepaintTask every 100 ms, and each menu action that hands
 * control to another screen or exits cancels that timer. paint picks English or Vietnamese labels
 * from language, keyPressed moves selectedIndex and scrollOffset through the items, and
 * activateItem copies language and soundOn into the midlet's langID and itemSound before calling
 * into it. The buy item sends an SMS on a worker thread, and onSmsSent then adds 150 to the
 * midlet's times value.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

public final class MenuCanvas extends Canvas implements SmsListener {
    /**
     * Cancelled by every activateItem case that leaves the menu; after cancel a java.util.Timer
     * accepts no new tasks.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Gates both paint and activateItem: while true the item list is drawn and items can be
     * activated.
     */
    private boolean inMenu = true;
    /**
     * Index of the highlighted item, kept in 0..currentItems.length - 1 by keyPressed;
     * activateItem switches on it, so reordering the label arrays changes what each row does.
     */
    private int selectedIndex = 0;
    /**
     * 0 selects englishItems in paint and any other value selects vietnameseItems; the language
     * item flips it between 0 and 1.
     */
    public int language = 0;
    /**
     * 1 plays the song's music and 0 mutes it, toggled as 1 - soundOn; it is copied into the
     * midlet's itemSound before any screen change.
     */
    public int soundOn = 0;
    /**
     * First visible item; the window covers scrollOffset..scrollOffset + 4, so it has to stay
     * within 0..length - 5 (0..4 for nine items) for paint to index inside the array.
     */
    private int scrollOffset = 0;
    int spare1 = 0, spare2 = 0;

    /**
     * Reassigned on every paint from language and read by keyPressed for the wrap-around bounds.
     */
    private String[] currentItems;
    /**
     * Both label arrays are index-aligned: position i in either is handled by case i of
     * activateItem, and row 4 names the other language as the switch target.
     */
    private String[] vietnameseItems = new String[] { "Ván mới", "Tiếp tục", "Thêm 150 lượt", "Game khác",
            "English", "Bật âm thanh", "Hướng dẫn", "Điểm cao", "Thoát" };
    private String[] englishItems = new String[] { "New Game", "Continue", "Buy 150 times", "More games",
            "Ti\u1ebFng Vi\u1EC7t", "Sound On", "Help", "Hight Score", "Exit" };

    /**
     * baseFont only sizes the layout (block height and row spacing); the labels themselves are
     * drawn in the smaller menuFont.
     */
    private Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private boolean unusedFlag = false;

    public MenuCanvas() {
        String[] gameNames = {
            "1. Audition", "2. Pikachu", "3. Kim Cương", "4. Contra", "5. Fifa", "6. Mario",
            "7. Pacman", "8. Dò mìn", "9. Cờ vua", "10. Cờ tướng", "12. Harry", "13. Xếp hình",
            "14. Xếp bài", "15. Sudoku", "16. Đào vàng", "17. Line 98", "18. Không chiến",
            "19. Gấu trúc", "20. Nông trại", "21. Trồng hoa", "22. Nuôi thú", "23. Giải cứu",
            "24. Ninja", "25. Tẩu thoát", "26. Doremon", "27. Gunbound", "28. Hugo", "29. Boom",
            "30. RobinHood", "31. Khi con", "32. Alibaba", "33. Cướp biển", "34. Xây thành",
            "35. Tank", "36. Bắn trái cây", "37. Titanic", "38. Cờ vây", "39. Cá ngựa",
            "40. Phòng thủ", "41. Cưa bom", "42. Xếp thuốc", "43. Boxing", "44. Bi sắt",
            "45. UFO", "46. Hứng trứng", "47. Seven Seas", "48. Tom And Jerry", "49. Sắc màu",
            "50. Pacman"
        };
        String[] gameCodes = {
            "Audition", "Pikachu", "KimCuong", "Contra", "Fifa", "Mario", "Pacman", "Domin",
            "Covua", "Cotuong", "Harry", "Xephinh", "Xepbai", "Sudoku", "Daovang", "Line9",
            "Khongchien", "Gautruc", "Nongtrai", "Tronghoa", "Nuoithu", "Giaicuu", "Ninja",
            "Tauthoat", "Doremon", "Gunbound", "Hugo", "Boom", "Robinhood", "Khicon",
            "Alibaba", "Cuopbien", "Xaythanh", "Tank", "bantraicay", "Titanic", "Covay",
            "Cangua", "phongthu", "cuabom", "Xepthuoc", "Boxing", "Bisat", "UFO",
            "SaveEgg", "7Seas", "TomJerry", "Sacmau", "Pacman"
        };
        String[] premiumNames = {
            "1. Cute", "2. Love", "e. Sexy", "4. Sport", "5. Film", "6. Thiên Nhiên",
            "7. Tết Ngày lễ", "8. Người đẹp", "9. Phim hoạt hình", "10. Vũ khí", "11. Bigbang",
            "12. YouAreHandSome", "13. BOF", "14. Logo", "15. Kinh dị", "16. Game", "17. Cỏ 4 lá",
            "18. MU", "19. Chelsea", "20. Barca", "21. Baby", "22. Bikini", "23. Super Junior",
            "24. Doremon", "25. Pink"
        };
        String[] premiumCodes = {
            "Cute", "Love", "Sexy", "Sport", "Film", "Nature", "TET", "Woman", "Cartoon",
            "Weapon", "Bigbang", "YouAreHandSome", "BOF", "Logo", "Kinhdi", "Game",
            "Co4la", "MU", "Chelsea", "Barca", "Baby", "Bikini", "suju", "Doremon", "Pink"
        };
        String[] musicNames = {
            "1. Nhạc chế 5", "2. Nhạc chế 1", "3. Nhạc chế 2 ", "4. Nhạc chế 3",
            "5. Nhạc chế 4", "6. Top 1", "7. Top 2", "8. Top 3", "9. Top 4",
            "10. Top 5", "11. Quảng cáo 1", "12. Quảng cáo 2", "13. Quảng cáo 3",
            "14. Quảng cáo 4", "15. Quảng cáo 5"
        };
        String[] musicCodes = {
            "nhacdoc5", "nhacdoc1", "nhacdoc2", "nhacdoc3", "Nhacdoc4", "top1", "top2",
            "top3", "top4", "top5", "quangcao1", "quangcao2", "quangcao3", "quangcao4",
            "quangcao5"
        };

        this.setFullScreenMode(true);
        // Repaints start at once and then repeat every 100 ms until activateItem cancels the
        // timer.
        this.timer = new Timer();
        this.timerTask = new RepaintTask(this);
        this.timer.schedule(this.timerTask, 0L, 100L);
    }

    protected final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.inMenu) {
            int x = this.getWidth() / 2;
            // Top of a block five baseFont heights tall, centred vertically; e.g. a 320-pixel
            // screen with a 16-pixel font gives (320 - 80) / 2 = 120.
            int y = (this.getHeight() - this.baseFont.getHeight() * 5) / 2;
            if (this.language == 0) {
                this.currentItems = this.englishItems;
            } else {
                this.currentItems = this.vietnameseItems;
            }
            g.setFont(this.menuFont);
            // Only five rows are drawn, so every index from scrollOffset through scrollOffset + 4
            // has to exist in currentItems.
            int endIndex = this.scrollOffset + 5;
            for (int i = this.scrollOffset; i < endIndex; i++) {
                if (this.selectedIndex == i) {
                    g.setColor(255, 240, 0);
                } else {
                    g.setColor(255, 255, 255);
                }
                // Row 5 is the sound item; when sound is on its text is swapped for the "off"
                // wording, but it is still centred by the width of the stored label.
                if (i == 5 && this.soundOn == 1) {
                    if (this.language == 0) {
                        g.drawString("Sound Off", x - this.menuFont.stringWidth(this.currentItems[i]) / 2, y + (i - this.scrollOffset) * (this.baseFont.getHeight() * 57 / 56), 0);
                    } else {
                        g.drawString("Tắt âm thanh", x - this.menuFont.stringWidth(this.currentItems[i]) / 2, y + (i - this.scrollOffset) * (this.baseFont.getHeight() * 57 / 56), 0);
                    }
                } else {
                    // Row spacing is baseFont height * 57 / 56 in integer math, so a 16-pixel font
                    // still steps by 16 (912 / 56 = 16), giving rows at 120, 136, 152, 168 and
                    // 184; anchor 0 means top-left, so x is the centre minus half the label width.
                    g.drawString(this.currentItems[i], x - this.menuFont.stringWidth(this.currentItems[i]) / 2, y + (i - this.scrollOffset) * (this.baseFont.getHeight() * 57 / 56), 0);
                }
            }
        } else {
            g.setColor(255, 255, 255);
            g.drawString("Game here", this.getWidth() / 29, this.getHeight() / 2, 0);
        }
        // Garbage collection is requested after every frame.
        Runtime.getRuntime().gc();
    }

    /**
     * Raw codes go through KeyMapper, so the cases match its mapped values; only 221 and 222 move
     * the selection, -203 and 225 activate the item, and the rest only repaint.
     */
    protected final void keyPressed(int keyCode) {
        int key = KeyMapper.getInstance().map(keyCode);
        switch (key) {
            case -201: {
                this.repaint();
                break;
            }
            case 221: {
                // Moving back: on the top visible row the window scrolls up with the selection;
                // from item 0 it wraps to the last item and shows the final five, e.g.
                // selectedIndex 8 with scrollOffset 4 for nine items.
                if (this.selectedIndex > 0) {
                    if (this.scrollOffset == this.selectedIndex) {
                        --this.scrollOffset;
                    }
                    --this.selectedIndex;
                } else {
                    this.selectedIndex = this.currentItems.length - 1;
                    this.scrollOffset = this.currentItems.length - 5;
                }
                this.repaint();
                break;
            }
            case 222: {
                // Moving forward mirrors this: leaving the bottom visible row scrolls the window
                // down by one, e.g. offset 0 with item 4 selected becomes offset 1 with item 5;
                // past the last item both reset to 0.
                if (this.selectedIndex < this.currentItems.length - 1) {
                    if (this.selectedIndex == this.scrollOffset + 4) {
                        ++this.scrollOffset;
                    }
                    ++this.selectedIndex;
                } else {
                    this.selectedIndex = 0;
                    this.scrollOffset = 0;
                }
                this.repaint();
                break;
            }
            case -203: {
                this.activateItem();
                this.repaint();
                break;
            }
            case -202: {
                this.repaint();
                break;
            }
            case 223: {
                this.repaint();
                break;
            }
            case 224: {
                this.repaint();
                break;
            }
            // Same action as -203; as the last case it needs no break.
            case 225: {
                this.activateItem();
                this.repaint();
            }
        }
    }

    /**
     * Runs the action for selectedIndex; most cases first copy language into langID and soundOn
     * into itemSound, since the midlet's other screens, such as TutorialCanvas, read those midlet
     * fields rather than this canvas.
     */
    private void activateItem() {
        if (this.inMenu) {
            switch (this.selectedIndex) {
                case 0: {
                    // New game copies both settings to the midlet before gameSetting runs, then
                    // stops the menu timer and requests garbage collection.
                    AuditionMidlet.midlet.langID = this.language;
                    AuditionMidlet.midlet.itemSound = this.soundOn;
                    AuditionMidlet.midlet.gameSetting();
                    this.timer.cancel();
                    Runtime.getRuntime().gc();
                    break;
                }
                case 3:
                {
                    try {
                        // A failed platformRequest is only printed; the timer is still cancelled
                        // and the midlet exits either way.
                        AuditionMidlet.midlet.platformRequest("http://store.example");
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.timer.cancel();
                    AuditionMidlet.midlet.doExit();
                    break;
                }
                case 4:
                {
                    // Any value other than 1 becomes 1; currentItems is swapped at once so
                    // keyPressed sees the new array before the next paint.
                    if (this.language == 1) {
                        this.language = 0;
                        this.currentItems = this.englishItems;
                    } else {
                        this.language = 1;
                        this.currentItems = this.vietnameseItems;
                    }
                    break;
                }
                case 5:
                {
                    // 1 - soundOn flips only between 0 and 1, so soundOn has to hold one of those
                    // values; itemSound follows it at once.
                    this.soundOn = 1 - this.soundOn;
                    AuditionMidlet.midlet.itemSound = this.soundOn;
                    break;
                }
                case 6:
                {
                    // Only langID is pushed here, because TutorialCanvas reads the language but
                    // never the sound setting.
                    AuditionMidlet.midlet.langID = this.language;
                    AuditionMidlet.midlet.display.setCurrent(new TutorialCanvas(AuditionMidlet.midlet));
                    this.timer.cancel();
                    break;
                }
                case 7:
                {
                    AuditionMidlet.midlet.langID = this.language;
                    AuditionMidlet.midlet.itemSound = this.soundOn;
                    AuditionMidlet.midlet.highScore();
                    this.timer.cancel();
                    break;
                }
                case 8:
                {
                    AuditionMidlet.midlet.langID = this.language;
                    AuditionMidlet.midlet.itemSound = this.soundOn;
                    this.timer.cancel();
                    AuditionMidlet.midlet.doExit();
                    break;
                }
                case 1:
                {
                    // Continue: with no game canvas yet, or one whose gameState is 1, it calls
                    // gameSetting and stops the timer as New Game does; otherwise it resumes the
                    // existing canvas.
                    AuditionMidlet.midlet.langID = this.language;
                    AuditionMidlet.midlet.itemSound = this.soundOn;
                    if (AuditionMidlet.midlet.auditioncanvas == null) {
                        AuditionMidlet.midlet.gameSetting();
                        this.timer.cancel();
                    } else if (AuditionMidlet.midlet.auditioncanvas.gameState == 1) {
                        AuditionMidlet.midlet.gameSetting();
                        this.timer.cancel();
                    } else {
                        // Resuming keeps the existing game canvas: it is restarted and made
                        // current, then its audio is muted or unmuted from soundOn and started.
                        AuditionMidlet.midlet.auditioncanvas.stopped = false;
                        this.timer.cancel();
                        AuditionMidlet.midlet.auditioncanvas.startGame();
                        AuditionMidlet.midlet.auditioncanvas.startTimers();
                        AuditionMidlet.midlet.display.setCurrent(AuditionMidlet.midlet.auditioncanvas);
                        try {
                            // The VolumeControl is fetched from the player only once and cached on
                            // the game canvas for later resumes.
                            if (AuditionMidlet.midlet.auditioncanvas.volumeControl == null) {
                                AuditionMidlet.midlet.auditioncanvas.volumeControl =
                                        (VolumeControl) AuditionMidlet.midlet.auditioncanvas.player.getControl("VolumeControl");
                            }
                            // soundOn == 0 mutes the player and 1 unmutes it.
                            if (this.soundOn == 0) {
                                AuditionMidlet.midlet.auditioncanvas.volumeControl.setMute(true);
                            } else {
                                AuditionMidlet.midlet.auditioncanvas.volumeControl.setMute(false);
                            }
                            // If player.start throws a MediaException, the catch below skips the
                            // purchase check that follows.
                            AuditionMidlet.midlet.auditioncanvas.player.start();
                            // A times value of zero or less marks the game as needing a purchase,
                            // and any positive value clears that mark.
                            if (AuditionMidlet.midlet.getTimes() > 0) {
                                AuditionMidlet.midlet.auditioncanvas.setNeedsPurchase(false);
                            } else {
                                AuditionMidlet.midlet.auditioncanvas.setNeedsPurchase(true);
                            }
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 2:
                {
                    try {
                        // This canvas is passed as the listener; the send runs on its own thread
                        // so the key handler returns at once, and the credit arrives later through
                        // onSmsSent.
                        SmsSender sender = new SmsSender("SMS_KEYWORD AUDITION", "9000", this);
                        new Thread(sender).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called on the sender's thread once the SMS send returns; adds 150 to the midlet's times
     * value, e.g. 0 becomes 150 and 20 becomes 170.
     */
    public final void onSmsSent() {
        AuditionMidlet.midlet.setTimes(AuditionMidlet.midlet.getTimes() + 150);
    }
}
