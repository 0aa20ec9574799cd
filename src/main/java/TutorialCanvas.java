/*
 * Runs a key-driven practice screen over the midlet's stage image, player sprite and arrow
 * sprites, stepping through the integer state 0, 1, 2, 4, 5 and 6. keyPressed advances the state:
 * 225 leaves the intro, 223 or 204 in state 1 leads to state 2, 225 with the dot inside 70..90
 * completes states 2 and 5, and 225 in state 6 or -201 at any time returns through sunnetMenu. In
 * states 1, 2 and 5 paint sleeps 20 ms, moves dotPosition one step along a 100-pixel track and
 * calls repaint, so paint itself drives the animation. The images and sprites are the midlet's own
 * objects, so frames and positions set here stay on them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TutorialCanvas extends Canvas {
    private AuditionMidlet midlet;
    private Image stageImage;
    private Image lightImage;

    private Sprite playerSprite;
    private Sprite arrowSprite0;
    private Sprite arrowSprite1;

    /**
     * Lesson step: 0 intro, 1 and 2 first arrow, 4 first success, 5 second arrow, 6 finished;
     * paint and keyPressed both branch on it.
     */
    private int state = 0;
    /**
     * Offset of the light image along the 100-pixel track, 0..99; paint advances it and keyPressed
     * accepts a hit only at 70..90.
     */
    private int dotPosition;
    /**
     * Chooses arrowSprite1 over arrowSprite0 and, in state 5, switches the bottom text to the
     * timing hint.
     */
    private boolean altArrow = false;

    public TutorialCanvas(AuditionMidlet midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.stageImage = midlet.stageImage;
        this.lightImage = midlet.lightImage;
        this.playerSprite = midlet.auSprite1;
        this.arrowSprite0 = midlet.arrow0Sprite;
        this.arrowSprite1 = midlet.arrow1Sprite;
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Anchor 20 is TOP | LEFT, so the stage image is drawn from the top-left corner.
        g.drawImage(this.stageImage, 0, 0, 20);
        g.setColor(16777215);

        this.playerSprite.setFrame(0);
        this.playerSprite.setVisible(true);
        // Reset on every frame to frame 0 and placed 50 px left of centre and 120 px above the
        // three-quarter line, e.g. at (110, 120) on a 320 x 320 screen.
        this.playerSprite.setPosition(this.getWidth() / 2 - 50, this.getHeight() * 3 / 4 - 120);
        this.playerSprite.paint(g);

        if (0 == this.state) {
            // The intro panel covers the bottom 50 px; text uses anchor 65 (HCENTER | BOTTOM), so
            // the two lines end 25 and 10 px above the bottom edge.
            g.fillRect(0, this.getHeight() - 50, this.getWidth(), 50);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (this.midlet.langID == 0) {
                g.drawString("Do these followings", this.getWidth() / 2, this.getHeight() - 25, 65);
                g.drawString("Press centre to continue", this.getWidth() / 2, this.getHeight() - 10, 65);
            } else {
                g.drawString("Hãy làm theo hướng dẫn", this.getWidth() / 2, this.getHeight() - 25, 65);
                g.drawString("Nhấn phím giữa để tiếp tục", this.getWidth() / 2, this.getHeight() - 10, 65);
            }
        }

        if (1 == this.state || 2 == this.state || 5 == this.state) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(4804459);
            // (H << 1) / 4 is H / 2, so the track sits at H / 2 + H / 16 and the lane below it at
            // H / 2 + H / 8; with H = 320 that is y 180 and y 200, and the lane is midlet.size + 2
            // tall.
            g.fillRoundRect(5, (this.getHeight() << 1) / 4 + this.getHeight() / 16 + this.getHeight() / 16, this.getWidth() - 10, this.midlet.size + 2, 10, 10);
            g.setColor(16777215);
            g.drawRoundRect(5, (this.getHeight() << 1) / 4 + this.getHeight() / 16 + this.getHeight() / 16, this.getWidth() - 10, this.midlet.size + 2, 10, 10);
            g.setColor(6192121);
            g.fillRoundRect(this.getWidth() / 2 - 50, (this.getHeight() << 1) / 4 + this.getHeight() / 16, 100, this.midlet.size / 2, 10, 10);
            g.setColor(16777215);
            g.drawRoundRect(this.getWidth() / 2 - 50, (this.getHeight() << 1) / 4 + this.getHeight() / 16, 100, this.midlet.size / 2, 10, 10);
            g.setColor(11714812);
            // The three highlight strips cover track offsets 70..90, 74..87 and 77..83 (widths 20,
            // 13 and 6), so the 70..90 hit window in keyPressed matches the outer strip.
            g.fillRect(this.getWidth() / 2 + 50 - 20 - 10, (this.getHeight() << 1) / 4 + this.getHeight() / 16, 20, this.midlet.size / 2);
            g.setColor(14344441);
            g.fillRect(this.getWidth() / 2 + 50 - 20 - 6, (this.getHeight() << 1) / 4 + this.getHeight() / 16, 13, this.midlet.size / 2);
            g.setColor(16777215);
            g.fillRect(this.getWidth() / 2 + 50 - 20 - 3, (this.getHeight() << 1) / 4 + this.getHeight() / 16, 6, this.midlet.size / 2);
            // The light image is the moving dot, drawn dotPosition px into the track and 1 px
            // above it.
            g.drawImage(this.lightImage, this.getWidth() / 2 - 50 + this.dotPosition, (this.getHeight() << 1) / 4 + this.getHeight() / 16 - 1, 20);

            // altArrow picks which arrow sprite is shown; state 5 uses its frame 4 and states 1
            // and 2 frame 0, placed size / 3 left of centre just below the lane top.
            if (!this.altArrow) {
                if (5 != this.state) {
                    this.arrowSprite0.setFrame(0);
                } else {
                    this.arrowSprite0.setFrame(4);
                }
                this.arrowSprite0.setVisible(true);
                this.arrowSprite0.setPosition(this.getWidth() / 2 - this.midlet.size / 3, (this.getHeight() << 1) / 4 + this.getHeight() / 16 + this.getHeight() / 16 + 1);
                this.arrowSprite0.paint(g);
            } else {
                if (5 != this.state) {
                    this.arrowSprite1.setFrame(0);
                } else {
                    this.arrowSprite1.setFrame(4);
                }
                this.arrowSprite1.setVisible(true);
                this.arrowSprite1.setPosition(this.getWidth() / 2 - this.midlet.size / 3, (this.getHeight() << 1) / 4 + this.getHeight() / 16 + this.getHeight() / 16 + 1);
                this.arrowSprite1.paint(g);
            }

            try {
                // The 20 ms pause runs on the thread that calls paint and paces the
                // self-repainting loop below.
                Thread.sleep(20L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            // State 2, or state 5 after altArrow is set, shows the timing hint; state 1 asks for
            // the first arrow key and state 5 before 207 asks for key 7.
            if (2 == this.state || (5 == this.state && this.altArrow)) {
                g.setColor(16777215);
                g.fillRect(0, this.getHeight() - 50, this.getWidth(), 50);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (this.midlet.langID == 0) {
                    g.drawString("Press the centre key when the white dot", this.getWidth() / 2, this.getHeight() - 25, 65);
                    g.drawString("arrives the linearity track luminescent spot", this.getWidth() / 2, this.getHeight() - 10, 65);
                } else {
                    g.drawString("Nhấn phím giữa khi", this.getWidth() / 2, this.getHeight() - 25, 65);
                    g.drawString("Con chạy tới dải sáng", this.getWidth() / 2, this.getHeight() - 10, 65);
                }
            } else if (1 == this.state) {
                g.setColor(16777215);
                g.fillRect(0, this.getHeight() - 50, this.getWidth(), 50);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (this.midlet.langID == 0) {
                    g.drawString("Press the left key", this.getWidth() / 2, this.getHeight() - 25, 65);
                    g.drawString(" or key 4", this.getWidth() / 2, this.getHeight() - 10, 65);
                } else {
                    g.drawString("Nhấn phím mũi tên", this.getWidth() / 2, this.getHeight() - 25, 65);
                    g.drawString("sang trái hoặc phím 4", this.getWidth() / 2, this.getHeight() - 10, 65);
                }
            } else {
                g.setColor(16777215);
                g.fillRect(0, this.getHeight() - 50, this.getWidth(), 50);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (this.midlet.langID == 0) {
                    g.drawString("Press key 7 based on", this.getWidth() / 2, this.getHeight() - 25, 65);
                    g.drawString("arrow", this.getWidth() / 2, this.getHeight() - 10, 65);
                } else {
                    g.drawString("Nhấn phím 7", this.getWidth() / 2, this.getHeight() - 25, 65);
                    g.drawString("theo hướng mũi tên", this.getWidth() / 2, this.getHeight() - 10, 65);
                }
            }

            // Advances the dot one pixel per frame and wraps at 100, e.g. 99 goes to 0; the
            // repaint request keeps the animation running until keyPressed leaves states 1, 2 and
            // 5.
            this.dotPosition = (this.dotPosition + 1) % 100;
            this.repaint();
        }

        // States 4 and 6 stop the animation and show the success panel; 4 asks for another press
        // and 6 reports the lesson finished.
        if (4 == this.state || 6 == this.state) {
            g.setColor(16777215);
            g.fillRect(0, this.getHeight() - 50, this.getWidth(), 50);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (this.midlet.langID == 0) {
                g.drawString("Very Good !!!", this.getWidth() / 2, this.getHeight() - 25, 65);
            } else {
                g.drawString("Rất tốt !!!", this.getWidth() / 2, this.getHeight() - 25, 65);
            }

            if (4 == this.state) {
                if (this.midlet.langID == 0) {
                    g.drawString("Press center key to continue !", this.getWidth() / 2, this.getHeight() - 10, 65);
                } else {
                    g.drawString("Nhấn phím giữa để tiếp tục !", this.getWidth() / 2, this.getHeight() - 10, 65);
                }
            } else if (this.midlet.langID == 1) {
                g.drawString("Hoàn thành bài tập !", this.getWidth() / 2, this.getHeight() - 10, 65);
            } else {
                g.drawString("Finish practising !", this.getWidth() / 2, this.getHeight() - 10, 65);
            }
        }

        Runtime.getRuntime().gc();
    }

    protected final void keyPressed(int keyCode) {
        int key = KeyMapper.getInstance().map(keyCode);
        // Code 225 steps through the lesson; each branch returns after its state change, so one
        // press advances at most one step.
        if (key == 225) {
            if (0 == this.state) {
                this.state = 1;
                this.dotPosition = 1;
                this.repaint();
                return;
            }
            // A press counts only while the dot is at 70..90 inclusive; at 65 or 95 nothing
            // happens and the dot keeps moving.
            if (2 == this.state && this.dotPosition >= 70 && this.dotPosition <= 90) {
                this.state = 4;
                this.repaint();
                return;
            }
            if (5 == this.state && this.dotPosition >= 70 && this.dotPosition <= 90) {
                this.state = 6;
                this.repaint();
                return;
            }
            // The second arrow starts with altArrow cleared and the dot restarted at 1.
            if (4 == this.state) {
                this.altArrow = false;
                this.state = 5;
                this.dotPosition = 1;
                this.repaint();
                return;
            }
            // State 6 hands back to the midlet's menu; no later branch matches 225, so no return
            // is needed.
            if (6 == this.state) {
                this.midlet.sunnetMenu();
                Runtime.getRuntime().gc();
            }
        }

        // 223 or 204 count only in state 1, where they show the alternate arrow and move on to the
        // timing step.
        if (key == 223 || key == 204) {
            if (1 == this.state) {
                this.altArrow = true;
                this.state = 2;
                this.repaint();
                return;
            }
        } else if (key == 207) {
            // 207 in state 5 swaps in the alternate arrow and the timing hint but keeps the state;
            // it stays 5 until a 225 press lands in the window.
            if (5 == this.state) {
                this.altArrow = true;
                this.repaint();
                return;
            }
        } else if (key == -201) {
            // -201 leaves the tutorial from any state.
            this.midlet.sunnetMenu();
            Runtime.getRuntime().gc();
        }
    }
}
