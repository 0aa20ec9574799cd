/*
 * Runs one round of a rhythm dance game on a full-screen MIDP canvas. Each beat shows a row of
 * arrows for the player to key in, and a judge key pressed near the beat's scoring point earns
 * BAD, COOL, GREAT or PERFECT points, while a random rival scores from the same tables.
 * startTimers schedules two timer tasks. onTick counts beatTimer down, ends beats and counts
 * misses, and calls nextBeat to pick the next arrows. onSecond runs the song clock until the
 * results screen. keyPressed turns keys into direction codes for judgeInput, and paint reads the
 * shared counters to draw both dancers, the arrows, the timing bar and the prompts.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class RhythmCanvas extends Canvas implements Runnable, SmsListener {
	/**
	 * True after the player's last judge press landed in the window, false after a miss. It picks
	 * whether one dancer idles or dances: the male dancer when midlet.Sex is 0, the female one
	 * when it is 1.
	 */
	private boolean hit;

	/**
	 * Player tallies shown on the results screen. missCount also grows when a play beat ends with
	 * no judge press.
	 */
	private int badCount;

	private int coolCount;

	private int greatCount;

	private int perfectCount;

	private int missCount;

	private int maxCombo;
	
	/**
	 * Counts consecutive PERFECTs minus one: -1 means no run, 0 means one PERFECT. Any other
	 * result or a miss sets it back to -1.
	 */
	private int combo;

	/**
	 * Rival tallies by bonusType 1 to 4, plus the draws where the rival got nothing.
	 */
	private int bonus1Count;

	private int bonus2Count;

	private int bonus3Count;

	private int bonus4Count;

	private int noBonusCount;

	private int maxStreak;

	/**
	 * The rival's counterpart of combo, driven only by bonusType 4.
	 */
	private int streak;

	private Thread gameThread;

	private int beatCount;

	/**
	 * 0 while playing, 1 for the results screen. onSecond sets 1 when timeLeft reaches 0.
	 */
	public int gameState;

	private Timer tickTimer;

	private Timer redrawTimer;

	/**
	 * Ticks left in the current beat. onTick lowers it by one, and at 0 it restarts from
	 * defaultBeatTicks. The scoring point is beatTimer 20, which is 80 ticks into a 100-tick beat.
	 */
	private int beatTimer;

	private int frameTick;

	private Sprite[] arrowSprites;

	private Sprite maleSprite1;

	private Sprite maleSprite2;

	private Sprite femaleSprite1;

	private Sprite femaleSprite2;

	private Sprite maleSprite3;

	private Sprite maleSprite4;

	private Sprite femaleSprite3;

	private Sprite femaleSprite4;

	private Random random;

	/**
	 * Direction codes for the current beat, with -1 placed right after the last arrow. The 11
	 * slots hold 10 arrows plus that end mark.
	 */
	private int[] arrowSequence;

	/**
	 * Number of arrows keyed in correctly so far. A wrong key sets it back to 0, and it never
	 * passes beatCount.
	 */
	private int sequenceIndex;

	/**
	 * Direction code from keyPressed: 0 to 3 with four directions, 0 to 7 with eight, and 9 for
	 * the judge key.
	 */
	private int lastInput;

	/**
	 * Width in ticks of the acceptance window centred on the scoring point. It starts at 10, grows
	 * to 20, then swings between 14 and 20.
	 */
	private int timingWindow;

	private boolean windowGrowing;

	private AuditionMidlet midlet;

	/**
	 * Set by a judge press whether it hit or missed, and cleared by nextBeat.
	 */
	private boolean roundOver;

	/**
	 * Set once the rival has drawn its result this beat, and cleared by nextBeat.
	 */
	private boolean bonusPending;

	/**
	 * 0 for none or a miss, then 1 BAD, 2 COOL, 3 GREAT, 4 PERFECT, as counted in judgeInput.
	 * Doubles as the scoreSprite frame.
	 */
	private int judgement;

	/**
	 * Rival grade for this beat: 0 for none, 1 to 4 in the same order as judgement.
	 */
	private int bonusType;

	/**
	 * Beat mode. Input is judged only at 0, and nextBeat advances only at 0 or 2. During 6- to
	 * 9-arrow levels it swings between 0 and 1. After a 10-arrow beat it is set to 6 and counts
	 * down. onSecond sets 10 near the end of the song.
	 */
	private int phase;

	/**
	 * Repeat counter for the current arrow count. nextBeat moves to the next count only when this
	 * returns to 0.
	 */
	private int phaseStep;

	/**
	 * Index of the arrow drawn with arrowSprites[2] in a 10-arrow beat, whose key is reversed. It
	 * is 10 at other levels, where sequenceIndex can never reach it.
	 */
	private int targetIndex;

	/**
	 * Seconds of music left, shown as minutes : seconds.
	 */
	private int timeLeft;

	/**
	 * Points per arrow count, indexed by beatCount - 1. Tables 1 to 3 pay BAD, COOL and GREAT.
	 * Tables 4 to 6 pay the first, second and third PERFECT in a row, and table 7 is multiplied
	 * for longer runs.
	 */
	private int[] scoreTable1 = { 420, 525, 630, 735, 840, 2835, 3360, 3885,
			4410, 32940 };

	private int[] scoreTable2 = { 600, 750, 900, 1050, 1200, 2700, 3200, 3700,
			4200, 34200 };

	private int[] scoreTable3 = { 900, 1125, 1350, 1575, 1800, 4050, 4800,
			5550, 6300, 36300 };

	private int[] scoreTable4 = { 1200, 1500, 1800, 2100, 2400, 5400, 6400,
			7400, 8400, 38400 };

	private int[] scoreTable5 = { 1850, 2250, 2700, 3150, 3600, 8100, 9600,
			11100, 12600, 42600 };

	private int[] scoreTable6 = { 2750, 3000, 3600, 4200, 4800, 10800, 12800,
			14800, 16800, 46800 };

	private int[] scoreTable7 = { 1500, 1800, 2100, 2400, 5400, 6400, 7400, 8400,
			8400, 8400 };

	private int score;

	/**
	 * The rival's score, built in onTick from the same tables the player uses.
	 */
	private int rivalScore;

	public Player player;

	private int maleFrame;

	private Sprite scoreSprite;

	private Sprite numberSprite;

	/**
	 * Period in milliseconds of tickTimer. It also picks how often the dancers step in paint.
	 */
	private int speed;

	/**
	 * 1 selects four arrow directions; any other value selects eight.
	 */
	private int kindofGame;

	public VolumeControl volumeControl;

	private Image lightImage;
	
	private Sprite lightSprite;

	/**
	 * Set when the round is left, so run's loop ends.
	 */
	public boolean stopped;

	/**
	 * Set by paint when the final score beats savedScore. Only then does key -202 on the results
	 * screen save.
	 */
	private boolean canSaveScore = false;

	/**
	 * Best score as text, parsed on the results screen.
	 */
	private String savedScore;

	/**
	 * Cleared on entering a 10-arrow beat. Set by a judged press (player) or a rival bonus in that
	 * beat, and it gates the finale animations in paint.
	 */
	private boolean playerFinalReady;

	private boolean hasBonus;

	private int femaleFrame;

	private boolean rivalFinalReady;

	/**
	 * Ticks per beat.
	 */
	private static int defaultBeatTicks = 100;

	/**
	 * Copies sprites, images and settings from the midlet, starts the song, prepares the first
	 * beat and starts the timers. nextBeat runs here with beatCount 0 and phase 0, so it lifts
	 * beatCount to 1 before any scoring reads index beatCount - 1.
	 */
	public RhythmCanvas(AuditionMidlet midlet) {
		String[] judgementNames = { "MISS", "BAD", "COOL", "GREAT", "PERFECT" };
		setFullScreenMode(true);
		this.midlet = midlet;

		arrowSprites = new Sprite[3];
		arrowSprites[0] = midlet.arrow0Sprite;
		arrowSprites[1] = midlet.arrow1Sprite;
		arrowSprites[2] = midlet.arrow2Sprite;

		maleSprite1 = midlet.auSprite1;
		maleSprite2 = midlet.auSprite2;
		femaleSprite1 = midlet.girlauSprite1;
		femaleSprite2 = midlet.girlauSprite2;

		maleSprite3 = midlet.auSprite3;
		maleSprite4 = midlet.auSprite4;
		femaleSprite3 = midlet.girlauSprite3;
		femaleSprite4 = midlet.girlauSprite4;

		scoreSprite = midlet.scoreSprite;
		bonusSprite = midlet.scoreSprite2;
		numberSprite = midlet.numSprite;
		lightImage = midlet.lightImage;
		
		lightSprite = midlet.lightSprite;
		lightSprite.setFrame(0);

		arrowSequence = new int[11];
		random = new Random();

		playMidi("/" + this.midlet.music + ".mid");

		kindofGame = this.midlet.kindofGame;
		speed = this.midlet.Speed;
		timeLeft = this.midlet.musicTime;
		hit = false;
		hasBonus = false;
		maleFrame = 0;
		femaleFrame = 0;
		rivalScore = 0;
		score = 0;
		badCount = 0;
		coolCount = 0;
		greatCount = 0;
		perfectCount = 0;
		missCount = 0;
		maxCombo = 0;
		bonus1Count = 0;
		bonus2Count = 0;
		bonus3Count = 0;
		bonus4Count = 0;
		noBonusCount = 0;
		maxStreak = 0;
		phase = 0;
		combo = -1;
		streak = -1;
		windowGrowing = true;
		// timingWindow grows from here before it settles between 14 and 20.
		timingWindow = 10;
		beatTimer = defaultBeatTicks;
		beatCount = 0;
		nextBeat();
		gameState = 0;
		startTimers();
		if (this.midlet.rc != null) {
			savedScore = this.midlet.rc.read();
		}
		// The stored text keeps the best score after the first "|||||" marker. With no text or no
		// marker, the best counts as 0.
		if (savedScore != null && savedScore.indexOf("|||||") >= 0) {
			savedScore = savedScore.substring(savedScore.indexOf("|||||") + 5,
					savedScore.length());
		} else {
			savedScore = "0";
		}
		subTick = 0;
		// Entering the round uses up one play. With none left, arrows stay hidden and keys only
		// offer buying or leaving.
		if (this.midlet.getTimes() > 0) {
			this.midlet.setTimes(this.midlet.getTimes() - 1);
			needsPurchase = false;
		} else {
			needsPurchase = true;
		}
	}

	/**
	 * Starts the thread whose body is run. It clears stopped first so that loop can run.
	 */
	public final void startGame() {
		stopped = false;
		gameThread = new Thread(this);
		gameThread.start();
	}

	public final void setNeedsPurchase(boolean needsPurchase) {
		this.needsPurchase = needsPurchase;
	}

	/**
	 * Resets the per-beat flags, then moves to the next arrow count and draws fresh random arrows.
	 * Only phases 0 and 2 change the level and arrows; other phases keep the previous row.
	 */
	private void nextBeat() {
		roundOver = false;
		bonusPending = false;
		judgement = 0;
		bonusType = 0;
		startTimers();
		sequenceIndex = 0;
		if (phase == 0 || phase == 2) {
			// beatCount 1 to 5 advance every beat. Traced: 6 is played three times (phaseStep 0,
			// 1, 2), 7 and 8 four times each, and 9 twice before it moves on to 10.
			if (beatCount == 10)
				phaseStep = 0;
			if (beatCount < 6)
				phaseStep = 0;
			if (beatCount == 6) {
				if (phaseStep == 2)
					phaseStep = 0;
				else
					phaseStep++;
			}
			if (beatCount == 7) {
				if (phaseStep == 3)
					phaseStep = 0;
				else
					phaseStep++;
			}
			if (beatCount == 8) {
				if (phaseStep == 3)
					phaseStep = 0;
				else
					phaseStep++;
			}
			if (beatCount == 9) {
				if (phaseStep == 1)
					phaseStep = 0;
				else
					phaseStep++;
			}
			if (phaseStep == 0) {
				// After the 10-arrow beat the game returns to 6 arrows with phase 1, a beat that
				// takes no input.
				if (beatCount == 10) {
					beatCount = 6;
					phase = 1;
				} else {
					beatCount++;
					// Entering a 10-arrow beat clears both finale flags, so a finale needs a fresh
					// success in that beat.
					if (beatCount == 10) {
						playerFinalReady = false;
						rivalFinalReady = false;
					}
				}
			}
			for (int i = 0; i < beatCount; i++) {
				if (kindofGame == 1) {
					arrowSequence[i] = random.nextInt(4);
				} else {
					arrowSequence[i] = random.nextInt(8);
				}
			}
			// The end mark never equals a key code. An arrow pressed after the last one therefore
			// restarts sequenceIndex.
			arrowSequence[beatCount] = -1;
		}
		// In a 10-arrow beat, one of the nine drawn arrows (0 to 8) becomes the reversed target.
		if (beatCount == 10) {
			targetIndex = random.nextInt(9);
		} else {
			targetIndex = 10;
		}
	}

	/**
	 * Draws the results screen when gameState is 1, otherwise the stage. Painting also changes
	 * state: it sets beatTimer to 50 on the results screen and steps the dancer frames. It can end
	 * a finale by setting beatCount 6 and phase 1, and it sets canSaveScore.
	 */
	protected final void paint(Graphics g) {
		if (gameState == 1) {
			beatTimer = 50;
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));

			g.setColor(0xFF0000);
			if (score >= rivalScore) {
				if (midlet.langID == 1) {
					// Anchors are MIDP Graphics flags: 65 is HCENTER|BASELINE, 20 is TOP|LEFT, 24
					// is TOP|RIGHT, 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
					g.drawString("BẠN THẮNG", getWidth() / 2, 20, 65);
				} else {
					g.drawString("YOU WIN", getWidth() / 2, 20, 65);
				}

			} else {
				if (midlet.langID == 1) {
					g.drawString("BẠN THUA", getWidth() / 2, 20, 65);
				} else {
					g.drawString("YOU LOSE", getWidth() / 2, 20, 65);
				}
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0xFFFFFF);

			g.drawRoundRect(30, 30, getWidth() - 60, 120, 10, 10);

			g.setColor(0xFFFF00);

			g.drawString("BAD: ", 40, 40, 20);
			g.drawString(badCount + "", getWidth() - 70, 40, 24);

			g.drawString("COOL: ", 40, 55, 20);
			g.drawString(coolCount + "", getWidth() - 70, 55, 24);

			g.drawString("GREAT: ", 40, 70, 20);
			g.drawString(greatCount + "", getWidth() - 70, 70, 24);

			g.drawString("PERFECT: ", 40, 85, 20);
			g.drawString(perfectCount + "", getWidth() - 70, 85, 24);

			g.drawString("MISS: ", 40, 100, 20);
			g.drawString(missCount + "", getWidth() - 70, 100, 24);

			g.drawString("COMBO: ", 40, 115, 20);
			g.drawString(maxCombo + "", getWidth() - 70, 115, 24);

			g.drawString("SCORE: ", 40, 130, 20);
			g.drawString(score + "", getWidth() - 70, 130, 24);

			g.setColor(0xFFFFFF);

			g.drawString("Menu", 10, getHeight() - 10, 36);

			// The save label, and the save permission, appear only when this round beats the
			// stored best.
			if (score > Integer.parseInt(savedScore)) {
				if (midlet.langID == 1) {
					g.drawString("Lưu điểm", getWidth() - 10,
							getHeight() - 10, 40);
				} else {
					g.drawString("Save Score", getWidth() - 10,
							getHeight() - 10, 40);
				}
				canSaveScore = true;
			}

		} else {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(midlet.stageImage, 0, 0, 20);

			// The one light sprite is painted twice, once on each side of the stage.
			lightSprite.setPosition(-20, getHeight() * 3 / 4 - 120);
			lightSprite.setVisible(true);
			lightSprite.paint(g);

			lightSprite.setPosition(getWidth() - 100, getHeight() * 3 / 4 - 120);
			lightSprite.setVisible(true);
			lightSprite.paint(g);

			// Dancers step only when beatTimer is a multiple of speedDelay, and a longer tick
			// period gives a smaller divisor. For example, speed 55 gives 4, so dancers step on
			// every fourth tick value.
			int speedDelay = 7;

			if (speed > 60) {
				speedDelay = 3;
			} else if (speed > 50) {
				speedDelay = 4;
			} else if (speed > 40) {
				speedDelay = 5;
			}

			if (beatTimer % speedDelay == 0) {
				// A dancer whose side has no success, or any dancer once the clock is under 1,
				// idles on frames 0 and 1.
				if (((!hit && midlet.Sex == 0) || (!hasBonus && midlet.Sex == 1))
						|| timeLeft < 1) {
					maleFrame = (maleFrame + 1) % 2;
				} else if (beatCount == 10
						&& ((hit && playerFinalReady && midlet.Sex == 0) || (hasBonus
								&& rivalFinalReady && midlet.Sex == 1))) {
					// Finale counter 0 to 34. Reaching 34 ends the finale and forces the 6-arrow
					// rest beat.
					maleFrame = (maleFrame + 1) % (19 + 16);
					if (maleFrame == 19 + 16 - 1) {
						beatCount = 6;
						maleFrame = 0;
						phase = 1;
					}
				} else {
					// The dance loop runs 2 to 49 and skips the idle frames 0 and 1.
					maleFrame = (maleFrame + 1) % (14 + 15 + 21);
					if (maleFrame < 2)
						maleFrame = 2;
				}

				// The female dancer uses the same rules, with idle frames 0 to 2, finale 0 to 38
				// and dance loop 3 to 16.
				if (((!hasBonus && midlet.Sex == 0) || (!hit && midlet.Sex == 1))
						|| timeLeft < 1) {
					femaleFrame = (femaleFrame + 1) % 3;
				} else if (beatCount == 10
						&& ((hasBonus && rivalFinalReady && midlet.Sex == 0) || (hit
								&& playerFinalReady && midlet.Sex == 1))) {
					femaleFrame = (femaleFrame + 1) % (14 + 14 + 11);
					if (femaleFrame == 14 + 14 + 11 - 1) {
						beatCount = 6;
						femaleFrame = 0;
						phase = 1;
					}
				} else {
					femaleFrame = (femaleFrame + 1) % (2 + 12 + 3);
					if (femaleFrame < 3)
						femaleFrame = 3;
				}
			}
			if (beatCount == 10
					&& ((hit && playerFinalReady && midlet.Sex == 0) || (hasBonus
							&& rivalFinalReady && midlet.Sex == 1))) {
				// Finale frames 0 to 7 map to sheet frames 5 to 12. Frames 8 to 31 alternate 11
				// and 12, and 32 to 34 count back 12, 11, 10.
				if (maleFrame < 8) {
					maleSprite4.setFrame(maleFrame + 19 - 14);
				} else if (maleFrame < 32) {
					if (maleFrame % 2 == 0) {
						maleSprite4.setFrame(11);
					} else {
						maleSprite4.setFrame(12);
					}
				} else {
					maleSprite4.setFrame(25 - maleFrame + 19);
				}
				maleSprite4.setVisible(true);
				maleSprite4.setPosition(getWidth() / 2 - 90,
						getHeight() * 3 / 4 - 100);
				maleSprite4.paint(g);
			} else {
				// Dance counter split: 0 to 14 on maleSprite1, 15 to 28 on maleSprite3 (0 to 13),
				// 29 to 42 on maleSprite2 (0 to 13), and 43 to 49 on maleSprite4 (0 to 6).
				if (!(maleFrame < 29)) {
					if ((maleFrame % 29) < 14) {
						maleSprite2.setFrame(maleFrame % 29);
						maleSprite2.setVisible(true);
						maleSprite2.setPosition(getWidth() / 2 - 90,
								getHeight() * 3 / 4 - 100);
						maleSprite2.paint(g);
					} else {
						maleSprite4.setFrame((maleFrame % 29) - 14);
						maleSprite4.setVisible(true);
						maleSprite4.setPosition(getWidth() / 2 - 90,
								getHeight() * 3 / 4 - 100);
						maleSprite4.paint(g);
					}
				} else {
					if (maleFrame < 15) {
						maleSprite1.setFrame(maleFrame);
						maleSprite1.setVisible(true);
						maleSprite1.setPosition(getWidth() / 2 - 90,
								getHeight() * 3 / 4 - 100);
						maleSprite1.paint(g);
					} else {
						maleSprite3.setFrame(maleFrame - 15);
						maleSprite3.setVisible(true);
						maleSprite3.setPosition(getWidth() / 2 - 90,
								getHeight() * 3 / 4 - 100);
						maleSprite3.paint(g);
					}
				}
			}

			if (beatCount == 10 && 
					(hasBonus && rivalFinalReady && midlet.Sex == 0  ||			hit && playerFinalReady && midlet.Sex == 1)) {
				// Finale split: 0 to 11 on femaleSprite3 shifted by 2, 12 to 25 on femaleSprite2,
				// and 26 to 38 on femaleSprite4.
				if (femaleFrame < 12) {
					femaleSprite3.setFrame(femaleFrame + 2);
					femaleSprite3.setVisible(true);
					femaleSprite3.setPosition(getWidth() / 2, getHeight() * 3
							/ 4 - 100);
					femaleSprite3.paint(g);
				} else {
					if (femaleFrame - 12 < 14) {
						femaleSprite2.setFrame(femaleFrame - 12);
						femaleSprite2.setVisible(true);
						femaleSprite2.setPosition(getWidth() / 2, getHeight()
								* 3 / 4 - 100);
						femaleSprite2.paint(g);
					} else {
						femaleSprite4.setFrame((femaleFrame - 12) - 14);
						femaleSprite4.setVisible(true);
						femaleSprite4.setPosition(getWidth() / 2, getHeight()
								* 3 / 4 - 100);
						femaleSprite4.paint(g);
					}
				}
			} else {
					// Outside the finale, 0 to 14 use femaleSprite1. The dance loop's 15 and 16
					// use femaleSprite3 frames 0 and 1.
					if (femaleFrame < 15) {
						femaleSprite1.setFrame(femaleFrame);
						femaleSprite1.setVisible(true);
						femaleSprite1.setPosition(getWidth() / 2, getHeight()
								* 3 / 4 - 100);
						femaleSprite1.paint(g);
					} else {
						femaleSprite3.setFrame(femaleFrame - 15);
						femaleSprite3.setVisible(true);
						femaleSprite3.setPosition(getWidth() / 2, getHeight()
								* 3 / 4 - 100);
						femaleSprite3.paint(g);
					}
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0x0000FFFF);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.setColor(0x00FFFF00);
			// Player score top right, rival score below it.
			g.drawString(score + "", getWidth() - 1, 10, 24);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.setColor(0x00FFFFF0);
			g.drawString(rivalScore + "", getWidth() - 1, 30, 24);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0x00494F6B);
			g.fillRoundRect(5, getHeight() * 3 / 4 + getHeight() / 0x10
					+ getHeight() / 0x10, getWidth() - 10, midlet.size + 2, 10,
					10);
			g.setColor(0x00FFFFFF);
			g.drawRoundRect(5, getHeight() * 3 / 4 + getHeight() / 0x10
					+ getHeight() / 0x10, getWidth() - 10, midlet.size + 2, 10,
					10);
			// Arrows are drawn only while a beat takes input and plays remain.
			if (!roundOver && phase == 0 && !needsPurchase) {
				// Arrows already keyed in are redrawn with arrowSprites[1], centred as a row of
				// beatCount cells of midlet.size.
				for (int i = 0; i < sequenceIndex; i++) {
					arrowSprites[1].setFrame(arrowSequence[i]);
					arrowSprites[1].setVisible(true);
					arrowSprites[1].setPosition(getWidth() / 2 - beatCount
							* midlet.size / 2 + i * midlet.size, getHeight()
							* 3 / 4 + getHeight() / 0x10 + getHeight() / 0x10 + 1);
					arrowSprites[1].paint(g);
				}
				for (int i = sequenceIndex; i < beatCount; i++) {
					// A 10-arrow beat shows nine arrows. judgeInput treats sequenceIndex 9 as a
					// finished row to match.
					if (i < 9) {
						int imageIndex = 0;
						if (beatCount == 10 && targetIndex == i) {
							imageIndex = 2;
						}
						arrowSprites[imageIndex].setFrame(arrowSequence[i]);
						arrowSprites[imageIndex].setVisible(true);
						arrowSprites[imageIndex].setPosition(getWidth() / 2
								- beatCount * midlet.size / 2 + i
								* midlet.size, getHeight() * 3 / 4
								+ getHeight() / 0x10 + getHeight() / 0x10 + 1);
						arrowSprites[imageIndex].paint(g);
					}
				}
			}

			g.setColor(0x00FFFFFF);
			// Frame 5 marks a 10-arrow beat. Otherwise frame 7 is shown with beatCount as a digit.
			if (beatCount == 10) {
				scoreSprite.setFrame(5);
				scoreSprite.setVisible(true);
				scoreSprite.setPosition(getWidth() / 2 - midlet.size * 2
						/ 3 * 5, 10);
				scoreSprite.paint(g);
			} else {
				if (phase >= 0) {

					scoreSprite.setFrame(7);
					scoreSprite.setVisible(true);
					scoreSprite.setPosition(20, getHeight() / 4 * 3);
					scoreSprite.paint(g);

					numberSprite.setFrame(beatCount);
					numberSprite.setVisible(true);
					numberSprite.setPosition(20 + midlet.size * 2, getHeight()
							/ 4 * 3);
					numberSprite.paint(g);

				}
			}

			g.setColor(0x005E7BF9);

			// Timing bar: a 100-pixel box whose scoring zones centre on x = width/2 + 30. Outer
			// width is timingWindow, middle is two thirds of it and inner is one third; for
			// example, 18 gives 18, 12 and 6 pixels.
			g.fillRoundRect(getWidth() / 2 - 50, getHeight() * 3 / 4
					+ getHeight() / 0x10, 100, midlet.size / 2, 10, 10);
			g.setColor(0x00FFFFFF);
			g.drawRoundRect(getWidth() / 2 - 50, getHeight() * 3 / 4
					+ getHeight() / 0x10, 100, midlet.size / 2, 10, 10);
			g.setColor(0x00B2C0FC);
			g.fillRect(getWidth() / 2 + 50 - 20 - timingWindow * 3 / 6,
					getHeight() * 3 / 4 + getHeight() / 0x10, timingWindow * 6
							/ 6, midlet.size / 2);
			g.setColor(0x00DAE0F9);
			g.fillRect(getWidth() / 2 + 50 - 20 - timingWindow * 2 / 6,
					getHeight() * 3 / 4 + getHeight() / 0x10, timingWindow * 2
							* 2 / 6, midlet.size / 2);
			g.setColor(0x00FFFFFF);
			g.fillRect(getWidth() / 2 + 50 - 20 - timingWindow / 6,
					getHeight() * 3 / 4 + getHeight() / 0x10, timingWindow * 1
							* 2 / 6, midlet.size / 2);

			// The marker moves one pixel right per tick. At beatTimer 20 it sits on the zones'
			// centre, the point judgeInput scores as distance 0.
			g.drawImage(lightImage, getWidth() / 2 - 50 + 100 - beatTimer
					- midlet.size / 4 - 1, getHeight() * 3 / 4
					+ getHeight() / 0x10 - 1, 20);
			if (judgement > 0) {
				scoreSprite.setFrame(judgement);
				scoreSprite.setVisible(true);
				scoreSprite.setPosition(getWidth() / 2 - midlet.size * 2 / 3
						* 5, getHeight() * 2 / 3);
				scoreSprite.paint(g);
				if (combo > 0) {
					scoreSprite.setFrame(6);
					scoreSprite.setVisible(true);
					scoreSprite.setPosition(getWidth() / 2 + midlet.size * 3
							- 15, getHeight() * 3 / 4 - midlet.size * 3 / 2);
					scoreSprite.paint(g);
					numberSprite.setFrame(combo);
					numberSprite.setVisible(true);
					numberSprite.setPosition(getWidth() / 2 + midlet.size * 3
							+ 10, getHeight() * 3 / 4 - midlet.size * 3 / 5);
					numberSprite.paint(g);
				}
			} else {
				// Reads as roundOver || (phase == 0 && beatTimer < 20 - timingWindow / 2). Frame 0
				// shows after a failed press or once the window has passed unpressed; with window
				// 16 that is beatTimer below 12.
				if (roundOver || phase == 0 && beatTimer < 20 - timingWindow / 2) {
					scoreSprite.setFrame(judgement);
					scoreSprite.setVisible(true);
					scoreSprite.setPosition(getWidth() / 2 - midlet.size * 2 / 3
							* 5, getHeight() * 2 / 3);
					scoreSprite.paint(g);
				}
			}

			// The rival's grade is drawn over the other dancer. That is the left dancer when
			// midlet.Sex is 1, the right one otherwise.
			if (bonusType > 0) {
				bonusSprite.setFrame(bonusType);
				bonusSprite.setVisible(true);
				if (midlet.Sex == 1) {
					bonusSprite.setPosition(getWidth() / 2 - 90,
							getHeight() * 3 / 4 - 80);
				} else {
					bonusSprite.setPosition(getWidth() / 2 + 10,
							getHeight() * 3 / 4 - 80);
				}
				bonusSprite.paint(g);
			} else {
				// A rival draw with no bonus shows frame 0.
				if (bonusPending && !hasBonus) {
					bonusSprite.setFrame(0);
					bonusSprite.setVisible(true);
					if (midlet.Sex == 1) {
						bonusSprite.setPosition(getWidth() / 2 - 90,
								getHeight() * 3 / 4 - 80);
					} else {
						bonusSprite.setPosition(getWidth() / 2 + 10,
								getHeight() * 3 / 4 - 80);
					}
					bonusSprite.paint(g);
				}
			}
			g.setColor(0x00fffff0);
			// Seconds are not zero-padded, so 65 shows as "1 : 5".
			if (midlet.langID == 0)
				g.drawString(
						"Music: " + (timeLeft / 60) + " : " + timeLeft % 60,
						10, 10, 20);
			else
				g.drawString(
						"Nhạc: " + (timeLeft / 60) + " : " + timeLeft % 60,
						10, 10, 20);

			// Shows the plays left, or the purchase prompt with Buy and Cancel labels above the
			// two soft keys.
			if (!needsPurchase) {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				if (midlet.langID == 0)
					g.drawString("Your times to play is "
							+ midlet.getTimes(), (getWidth() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth("Your times to play is "
							+ midlet.getTimes())) / 2, getHeight()
							- Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
							.getHeight(), 20);
				else {
					g.drawString("Bạn còn " + midlet.getTimes() + " lượt chơi", (getWidth() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth("Bạn còn " + midlet.getTimes() + " lượt chơi")) / 2, getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), 20);
				}
			} else {
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

				if (midlet.langID == 0)
					g.drawString("Please buy times to play", (getWidth() - Font
							.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).stringWidth(
									"Please buy times to play")) / 2, getHeight()
											* 3 / 4 + getHeight() / 0x10 + getHeight() / 15, 20);
				else {
					g.drawString("Bạn hãy mua thêm lượt chơi", (getWidth() - Font
							.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).stringWidth(
									"Bạn hãy mua thêm lượt chơi")) / 2, getHeight()
											* 3 / 4 + getHeight() / 0x10 + getHeight() / 15, 20);
				}

				if (midlet.langID == 0)
					g.drawString("Buy", 15,
							getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight(), 20);
				else {
					g.drawString("Mua", 15,
							getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight(), 20);
				}

				if (midlet.langID == 0)
					g.drawString("Cancel", getWidth()
							- Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).stringWidth("Cancel") - 15,
							getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight(), 20);
				else {
					g.drawString("Bỏ qua", getWidth()
							- Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).stringWidth("Bỏ qua") - 15,
							getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight(), 20);
				}

			}
		}
	}

	/**
	 * Returns at once while gameState is 0 or 1, and for any other value loops until stopped. Game
	 * progress comes from the timer callbacks and key events.
	 */
	public final void run() {
		while (!stopped) {
			switch (gameState) {
			case 0:
				return;
			case 1:
				return;

			}
		}
	}

	/**
	 * Closes any current player and starts the named MIDI resource, looped twice. When
	 * midlet.itemSound is 0 the player still runs, muted through VolumeControl. Nothing happens on
	 * the results screen, and errors are only printed.
	 */
	private void playMidi(String name) {
		if (gameState == 1) {
			return;
		}
		if (player != null) {
			player.close();
		}
		try {
			player = Manager.createPlayer(getClass()
					.getResourceAsStream(name), "audio/midi");

			player.realize();
			if (midlet.itemSound == 0) {
				volumeControl = (VolumeControl) player
						.getControl("VolumeControl");
				if (volumeControl != null)
					volumeControl.setMute(true);
			}
			player.setLoopCount(2);
			player.prefetch();
			player.start();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles one direction code. Code 9 judges the beat; every code then checks against the next
	 * expected arrow.
	 */
	private void judgeInput() {
		if (phase != 0)
			return;
		if (lastInput == 9) {
			// The press fails if the row is unfinished, or if elapsed ticks (100 - beatTimer) fall
			// outside 80 ± timingWindow / 2. With window 16 that means beatTimer must be 12 to 28.
			if ((beatCount != sequenceIndex && sequenceIndex != 9) || defaultBeatTicks
					- beatTimer < 80 - timingWindow / 2 || defaultBeatTicks
					- beatTimer > 80 + timingWindow / 2) {
				hit = false;
				missCount++;
				sequenceIndex = 0;
				combo = -1;
				repaint();
			} else {
				// Grades by distance from beatTimer 20 with integer division. For window 16:
				// PERFECT below 1 (exactly 20), GREAT below 6, COOL below 12, else BAD. Window 20
				// allows PERFECT at distance 0 or 1.
				int distance = ((beatTimer >= 20) ? (beatTimer - 20)
						: (20 - beatTimer));
				if (distance < (timingWindow / 10)) {
					judgement = 4;
				} else if (distance < ((timingWindow * 4) / 10)) {
					judgement = 3;
				} else if (distance < ((timingWindow * 8) / 10)) {
					judgement = 2;
				} else {
					judgement = 1;
				}
				if (judgement != 4) {
					combo = -1;
				} else {
					combo++;
				}
				hit = true;
				switch (judgement) {
				case 4: {
					perfectCount++;
					// PERFECT pay rises with the run. At beatCount 4 it pays 2100, then 3150, then
					// 4200, then for combo 3, 2400 × (1 + 3/2) = 4800, and for combo 5, 2400 × 3 =
					// 7200.
					if (combo == 0)
						score += scoreTable4[beatCount - 1];
					if (combo == 1)
						score += scoreTable5[beatCount - 1];
					if (combo == 2)
						score += scoreTable6[beatCount - 1];
					if (combo > 2) {
						score += scoreTable7[beatCount - 1]
								* (1 + combo / 2);

						if (beatCount == 10)
							score += 30000;
					}
					if (combo > maxCombo) {
						maxCombo = combo;
					}
					break;
				}
				case 3: {
					greatCount++;
					score += scoreTable3[beatCount - 1];
					break;
				}
				case 2: {
					coolCount++;
					score += scoreTable2[beatCount - 1];
					break;
				}
				case 1: {
					badCount++;
					score += scoreTable1[beatCount - 1];
					break;
				}
				}

				// A judged 10-arrow beat restarts both dancers from frame 0 and allows the
				// player's finale.
				if (beatCount == 10) {
					maleFrame = 0;
					femaleFrame = 0;
					playerFinalReady = true;
				}
				repaint();
			}
			// Marks this beat as pressed on both outcomes, so paint shows the result and onTick
			// does not count a second miss.
			roundOver = true;
		}
		// Code 9 never equals an arrow code, so a judge press also restarts the row.
		if (lastInput == arrowSequence[sequenceIndex]) {
			sequenceIndex++;
		} else {
			sequenceIndex = 0;
		}

		repaint();
	}

	private Sprite bonusSprite;

	private int subTick;

	private boolean needsPurchase = false;

	/**
	 * In the purchase state only the soft keys act. Otherwise -202 saves on the results screen,
	 * -201 leaves the round, and other keys map to direction codes.
	 */
	protected final void keyPressed(int keyCode) {
		// mapped soft keys: -201 is the left soft key, -202 the right soft key
		int key = KeyMapper.getInstance().map(keyCode);
		if (needsPurchase) {
			if (key == -202) {
				// Leaving stops the music and closes it only on the results screen. It cancels and
				// nulls both timers, then hands control back to the midlet.
				gameThread = null;
				stopped = true;
				if (player != null) {
					try {
						player.stop();
					} catch (MediaException e) {
						e.printStackTrace();
					}
					if (gameState == 1) {
						player.close();
						player = null;
					}
				}
				if (tickTimer != null) {
					tickTimer.cancel();
					tickTimer = null;
				}
				if (redrawTimer != null) {
					redrawTimer.cancel();
					redrawTimer = null;
				}
				midlet.sunnetMenu();
			} else if (key == -201) {
				try {
					// Sends the purchase SMS on its own thread. onSmsSent credits the plays when
					// the send succeeds.
					SmsSender sender = new SmsSender("YOUR_SMS_KEYWORD",
							"0000", this);
					new Thread(sender).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		if (key == -202 && gameState == 1) {
			if (canSaveScore)
				midlet.saveScore();
		}

		if (key == -201) {
			gameThread = null;
			stopped = true;
			if (player != null) {
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
				if (gameState == 1) {
					player.close();
					player = null;
				}
			}
			if (tickTimer != null) {
				tickTimer.cancel();
				tickTimer = null;
			}
			if (redrawTimer != null) {
				redrawTimer.cancel();
				redrawTimer = null;
			}
			midlet.sunnetMenu();
		}
		// In each key pair, sequenceIndex == targetIndex swaps the codes, so the highlighted arrow
		// needs the opposite key. Key 202 gives 2 normally and 1 on the target. Keys 221 to 224
		// repeat 202, 208, 204 and 206.
		if (kindofGame == 1) {
			switch (key) {
			case 202:
				if (sequenceIndex == targetIndex) {
					lastInput = 1;
				} else {
					lastInput = 2;
				}
				judgeInput();
				repaint();
				break;
			case 208:
				if (sequenceIndex == targetIndex) {
					lastInput = 2;
				} else {
					lastInput = 1;
				}
				judgeInput();
				repaint();
				break;
			case 204:

				if (sequenceIndex == targetIndex) {
					lastInput = 3;
				} else {
					lastInput = 0;
				}
				judgeInput();
				repaint();
				break;
			case 206:

				if (sequenceIndex == targetIndex) {
					lastInput = 0;
				} else {
					lastInput = 3;
				}
				judgeInput();
				repaint();
				break;
			case 205:
			case 225:
				lastInput = 9;
				judgeInput();
				repaint();
				break;

			case 221:
				if (sequenceIndex == targetIndex) {
					lastInput = 1;
				} else {
					lastInput = 2;
				}
				judgeInput();
				repaint();
				break;
			case 222:
				if (sequenceIndex == targetIndex) {
					lastInput = 2;
				} else {
					lastInput = 1;
				}
				judgeInput();
				repaint();
				break;
			case 223:
				if (sequenceIndex == targetIndex) {
					lastInput = 3;
				} else {
					lastInput = 0;
				}
				judgeInput();
				repaint();
				break;
			case 224:
				if (sequenceIndex == targetIndex) {
					lastInput = 0;
				} else {
					lastInput = 3;
				}
				judgeInput();
				repaint();
				break;
			}
		} else {
			// Eight directions add the pairs 209/201 (codes 6 and 5) and 207/203 (codes 4 and 7),
			// swapped on the target in the same way.
			switch (key) {
			case 205:
			case 225:
				lastInput = 9;
				judgeInput();
				repaint();
				break;
			case 202:
				if (sequenceIndex == targetIndex) {
					lastInput = 1;
				} else {
					lastInput = 2;
				}
				judgeInput();
				repaint();
				break;
			case 208:
				if (sequenceIndex == targetIndex) {
					lastInput = 2;
				} else {
					lastInput = 1;
				}
				judgeInput();
				repaint();
				break;
			case 204:

				if (sequenceIndex == targetIndex) {
					lastInput = 3;
				} else {
					lastInput = 0;
				}
				judgeInput();
				repaint();
				break;
			case 206:

				if (sequenceIndex == targetIndex) {
					lastInput = 0;
				} else {
					lastInput = 3;
				}
				judgeInput();
				repaint();
				break;
			case 209:
				if (sequenceIndex == targetIndex) {
					lastInput = 5;
				} else {
					lastInput = 6;
				}
				judgeInput();
				repaint();
				break;
			case 201:
				if (sequenceIndex == targetIndex) {
					lastInput = 6;
				} else {
					lastInput = 5;
				}
				judgeInput();
				repaint();
				break;
			case 207:

				if (sequenceIndex == targetIndex) {
					lastInput = 7;
				} else {
					lastInput = 4;
				}
				judgeInput();
				repaint();
				break;
			case 203:

				if (sequenceIndex == targetIndex) {
					lastInput = 4;
				} else {
					lastInput = 7;
				}
				judgeInput();
				repaint();
				break;

			}
		}
	}

	/**
	 * Advances the beat by one tick. It moves the window, draws the rival's result at the scoring
	 * point, and at beatTimer 0 settles misses and starts the next beat.
	 */
	public final void onTick() {
		frameTick--;
		beatTimer--;

		// On even tick values the window moves one step; it turns at 20 and at 14.
		if (beatTimer % 2 == 0) {
			if (timingWindow == 14) {
				windowGrowing = true;
			}
			if (timingWindow == 20) {
				windowGrowing = false;
			}
			if (windowGrowing) {
				timingWindow++;
			} else {
				timingWindow--;
			}
		}
		// The rival draws once per play beat, at the same point that scores a PERFECT for the
		// player.
		if (beatTimer == 20 && bonusType == 0 && phase == 0) {
			int rand = random.nextInt(10);

			// One draw in ten leaves the rival with nothing and breaks its streak.
			if (rand == 0) {
				hasBonus = false;
				noBonusCount++;
				streak = -1;
			} else {
				hasBonus = true;
				// Grades 1 to 4 are equally likely. Grade 4 pays like a PERFECT run; the others
				// reset the streak.
				bonusType = 1 + random.nextInt(4);
				switch (bonusType) {
				case 4: {
					bonus4Count++;
					streak++;
					if (streak == 0)
						rivalScore += scoreTable4[beatCount - 1];
					if (streak == 1)
						rivalScore += scoreTable5[beatCount - 1];
					if (streak == 2)
						rivalScore += scoreTable6[beatCount - 1];
					if (streak > 2) {
						rivalScore += scoreTable7[beatCount - 1]
								* (1 + streak / 2);

						if (beatCount == 10)
							rivalScore += 30000;
					}
					if (streak > maxStreak) {
						maxStreak = streak;
					}
					break;
				}
				case 3: {
					bonus3Count++;
					rivalScore += scoreTable3[beatCount - 1];
					streak = -1;
					break;
				}
				case 2: {
					bonus2Count++;
					rivalScore += scoreTable2[beatCount - 1];
					streak = -1;
					break;
				}
				case 1: {
					bonus1Count++;
					rivalScore += scoreTable1[beatCount - 1];
					streak = -1;
					break;
				}
				}
				// A rival bonus on a 10-arrow beat restarts the dancers and allows the rival's
				// finale.
				if (beatCount == 10) {
					femaleFrame = 0;
					maleFrame = 0;
					random.nextInt(2);
					rivalFinalReady = true;
				}
			}
			bonusPending = true;
		}
		if (beatTimer == 0) {
			if (beatCount > 5) {
				if (beatCount >= 10) {
					// After a 10-arrow beat phase counts down. Levels 6 to 9 swing between 1 and
					// 0, so a rest beat follows each play beat, and levels 1 to 5 always take
					// input.
					phase--;
					if (phase < -4) {
						beatCount = 6;
						phase = 1;
					}

				} else {
					if (phase != 1) {
						phase = 1;
					} else {
						phase = 0;
					}
				}
			} else {
				phase = 0;
			}
			if (judgement == 0) {
				// Reads as phase == 1 || (phase <= 0 && (beatCount == 10 || beatCount < 6)). Phase
				// 1 here means the beat that just ended took input, so an unjudged one counts as a
				// miss.
				if (phase == 1 || phase <= 0 && (beatCount == 10 || beatCount < 6)) {
					if (beatCount == 10) {
						phase = 6;
					}
					hit = false;
					missCount++;
					combo = -1;
				}
			} else {
				if (beatCount == 10) {
					phase = 6;
				}
			}
			// nextBeat must run after phase is set above, since it reads phase to decide whether
			// to advance.
			nextBeat();
			beatTimer = defaultBeatTicks;
		}
		repaint();
	}

	/**
	 * Cycles the light sprite on each call, but counts a second only every sixth call as subTick
	 * runs 0 to 5.
	 */
	public final void onSecond() {
		lightSprite.nextFrame();
		if (subTick == 5)
			subTick = 0;
		else
			subTick++;
		if (subTick != 0)
			return;
		timeLeft -= 1;
		// In the last two seconds, input stops (phase 10) and any judgement is cleared.
		if (timeLeft < 3) {
			judgement = 0;
			phase = 10;
		}
		repaint();
		if (timeLeft == 0) {
			gameState = 1;
			midlet.Score = score;
		}
		// Forces garbage collection every third second of song time.
		if (timeLeft % 3 == 0)
			Runtime.getRuntime().gc();
	}

	/**
	 * Creates only timers that are missing, so the call from every nextBeat reuses running ones.
	 * The tick task runs every speed ms, after a first delay of speed ms; the other runs every 200
	 * ms.
	 */
	public final void startTimers() {
		if (tickTimer == null) {
			BeatTask beatTask = new BeatTask(this);
			tickTimer = new Timer();
			tickTimer.schedule(beatTask, speed, speed);
		}
		if (redrawTimer == null) {
			RedrawTask redrawTask = new RedrawTask(this);
			redrawTimer = new Timer();
			redrawTimer.schedule(redrawTask, 200, 200);
		}
	}



	/**
	 * Purchase callback: adds 150 plays and lifts the purchase prompt so the round continues.
	 */
	public final void onSmsSent() {
		midlet.setTimes((midlet.getTimes() + 150));
		needsPurchase = false;
	}
}
