/*
 * Drives a MIDP game. start() reads the screen size and colour count, sets up graphics, sound and
 * the game screen, shows the canvas and starts a thread whose run() repeats a frame about every 90
 * ms. Each frame either advances GameScreen with the current key bits, or feeds those bits to the
 * menu and acts on the command it returns, and then repaints. paint() chooses between the game
 * view, the background screen and the menu from the shared flags. Key events only set or clear
 * bits in keyState, which the loop thread reads. pause() and resume() switch frame processing off
 * and on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

final class GameLoop implements Runnable {
    private final Canvas canvas;
    private final MIDlet midlet;
    private final Menu menu = new Menu();
    private boolean running = true;
    /**
     * Held-key bits: 1 left, 2 right, 4 up, 8 down, 16 fire, 64 the pause toggle read by
     * GameScreen, and 128, which ends play when it is the only bit set.
     */
    private int keyState = 0;
    /**
     * True while GameScreen owns the frame. startLevel sets it, and it is cleared when
     * GameScreen.update returns false.
     */
    private boolean inGame = false;
    /**
     * Asks paint to draw the background screen once more on the next frame.
     */
    private boolean needsRedraw;
    /**
     * Makes the run loop start the intro track on its next menu frame, after which the flag is
     * cleared.
     */
    private boolean introPending = false;
    private Display display;

    GameLoop(Midlet midlet, Canvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    public final void resume() {
        running = true;
    }

    public final void pause() {
        running = false;
    }

    /**
     * Game actions are checked first. Digit keys then match by character code, so diagonals
     * combine two bits: '1' (49) gives 5, left plus up, and '9' (57) gives 10, right plus down.
     * '0' gives the pause bit 64 and '5' gives fire. Keys that match nothing give 0 and change no
     * bits.
     */
    private int mapKeyCode(int keyCode) {
        int action = canvas.getGameAction(keyCode);
        switch (action) {
            case Canvas.UP:
                return 4;
            case Canvas.LEFT:
                return 1;
            case Canvas.RIGHT:
                return 2;
            case Canvas.DOWN:
                return 8;
            case Canvas.FIRE:
                return 16;
            default:
                switch (keyCode) {
                    case 48:
                        return 64;
                    case 49:
                        return 5;
                    case 50:
                        return 4;
                    case 51:
                        return 6;
                    case 52:
                        return 1;
                    case 54:
                        return 2;
                    case 55:
                        return 9;
                    case 56:
                        return 8;
                    case 57:
                        return 10;
                    default:
                        switch (keyCode) {
                            case -12:
                            case -11:
                            case -8:
                            case 35:
                                return 128;
                            case -7:
                            case -6:
                            case 53:
                                return 16;
                            default:
                                return 0;
                        }
                }
        }
    }

    public final void keyPressed(int keyCode) {
        // OR-ing lets several keys be held at once.
        keyState |= mapKeyCode(keyCode);
    }

    public final void keyReleased(int keyCode) {
        // Only this key's bits are cleared, so releasing '1' also clears left and up even while
        // '4' is still held.
        keyState &= ~mapKeyCode(keyCode);
    }

    private static byte one() {
        return 1;
    }

    public final void paint(Graphics graphics) {
        if (inGame) {
            GameScreen.render(graphics);
        } else if (needsRedraw) {
            GameUtils.drawScreen(graphics);
            needsRedraw = false;
        } else if (Menu.dirty) {
            if (!GameScreen.soundPlaying) {
                GameUtils.drawScreen(graphics);
            }
            menu.paint(graphics);
            // The background is skipped under the menu while GameScreen.soundPlaying is set. Once
            // the menu is no longer active, needsRedraw makes the next paint restore the
            // background without the menu.
            needsRedraw = !Menu.active;
        }
    }

    /**
     * The level item (id 10) gets "1" plus one entry for each filled high-score slot from index 1,
     * stopping at the first negative slot. For example, slots 1 and 2 filled and slot 3 negative
     * give entries 1 to 3. Items come in the order START, level, score, then settings when shown,
     * so callers pass 1, 2 or 3 to return to the level, score or settings item.
     */
    private void showMenu(int index) {
        menu.begin(-1);
        menu.addItem(3, "START");
        menu.addItem(10, "\u00darove\u0148 ");
        menu.appendToItem("1");
        for (int i = 1; i < 6 && GameUtils.highScores[i] >= 0; i++) {
            menu.appendToItem(new StringBuffer().append("").append(i + 1).toString());
        }
        menu.setValue(GameScreen.level);
        menu.addItem(11, "Sk\u00f3re");
        if (SoundManager.canPlayMelody()) {
            menu.addItem(6, "Nastaven\u00ed");
        }
        menu.addItem(7, "Konec");
        menu.select(index);
        needsRedraw = true;
    }

    /**
     * Leaving this read-only menu (id 52) clears GameScreen.soundPlaying in handleMenuCommand.
     */
    private void showMenuItems() {
        menu.begin(52);
        for (int i = 0; i < TrialMessage.trialMessageLines.length; i++) {
            menu.addPlainItem(TrialMessage.trialMessageLines[i]);
        }
        menu.select(0);
    }

    /**
     * Commands are item ids. Any other value, including -128 from the run loop, is handled by the
     * current menu id: it goes back to the main menu at the item that led there, or the menu is
     * deactivated.
     */
    private void handleMenuCommand(int command) {
        if (command == 3) {
            GameScreen.soundEnabled = one() == 0;
            startLevel(menu.getValueFor(10));
            // Set after startLevel because loadLevel zeroes stepCount for level 0, and this
            // assignment must win.
            GameScreen.stepCount = GameUtils.getTotalScore(GameScreen.level);
        } else if (command == 11) {
            // Keeping the chosen level in GameScreen.level lets showMenu restore the level item's
            // value when the score screen is left.
            GameScreen.level = menu.getValueFor(10);
            menu.begin(11);
            menu.addPlainItem(new StringBuffer().append("Posledn\u00ed : ").append(GameUtils.lastScore).toString());
            menu.addPlainItem(new StringBuffer().append("Nejvy\u0161\u0161\u00ed : ").append(GameUtils.getTotalScore(6)).toString());
            menu.select(0);
        } else if (command == 6) {
            // count is the number of toggle items, so select(count) highlights OK. With vibration
            // available, OK is at index 2.
            int count = 0;
            menu.begin(6);
            menu.addItem(20, "Zvuky: ");
            menu.appendToItem("ne");
            menu.appendToItem("ano");
            menu.setValue(GameUtils.musicOn ? 1 : 0);
            count++;
            if (SoundManager.canVibrate()) {
                menu.addItem(21, "Vibrace: ");
                menu.appendToItem("ne");
                menu.appendToItem("ano");
                menu.setValue(GameUtils.vibrateOn ? 1 : 0);
                count++;
            }
            menu.addItem(41, "OK");
            menu.select(count);
        } else if (command == 41) {
            // Toggles that were not offered stay false. The intro only restarts, through
            // introPending on the next frame, when music goes from off to on.
            boolean soundOn = false;
            boolean vibrateOn = false;
            if (SoundManager.canPlayMelody()) {
                soundOn = menu.getValueFor(20) > 0;
            }
            if (SoundManager.canVibrate()) {
                vibrateOn = menu.getValueFor(21) > 0;
            }
            SoundManager.setMusicEnabled(soundOn);
            SoundManager.setVibrateEnabled(vibrateOn);
            if (GameUtils.musicOn != soundOn) {
                if (soundOn) {
                    introPending = true;
                } else {
                    SoundManager.stopTrack(SoundManager.introTrack);
                }
            }
            GameUtils.musicOn = soundOn;
            GameUtils.vibrateOn = vibrateOn;
            GameUtils.saveData();
            showMenu(3);
        } else if (command == 7) {
            // Quit paints the credits at once with repaint and serviceRepaints, keeps them on
            // screen for 1.5 s, then drops images and background before Midlet.shutdown.
            SoundManager.stopTrack(SoundManager.introTrack);
            GameUtils.enableCredits();
            needsRedraw = true;
            canvas.repaint();
            canvas.serviceRepaints();
            if ("Example-Studio".charAt(0) == 'm') {
                SoundManager.playTrack(SoundManager.byeTrack, 1);
            }
            try {
                Thread.sleep(1500L);
            } catch (Exception ex) {
            }
            GameScreen.releaseImages();
            GameUtils.clearBackground();
            Menu.dirty = false;
            Midlet.shutdown();
        } else if (menu.id == 6) {
            showMenu(3);
        } else if (menu.id == 11) {
            showMenu(2);
        } else if (menu.id == 52) {
            GameScreen.soundPlaying = false;
            showMenu(1);
        } else {
            Menu.deactivate();
        }
    }

    private void startLevel(int levelIndex) {
        SoundManager.stopTrack(SoundManager.introTrack);
        GameScreen.loadLevel(levelIndex);
        System.gc();
        inGame = true;
        // Cleared so keys held on the menu do not steer the raft until they are pressed again,
        // since only keyPressed sets bits.
        keyState = 0;
    }

    public final void start() {
        display = Display.getDisplay(midlet);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int numColors = display.numColors();
        GameUtils.setup(width, height, numColors);
        SoundManager.init(display);
        // The saved music and vibration settings are applied right after SoundManager is set up.
        SoundManager.setMusicEnabled(GameUtils.musicOn);
        SoundManager.setVibrateEnabled(GameUtils.vibrateOn);
        GameScreen.initialize(width, height, 90);
        // A screen of 176 by 208 or larger loads "/splash176". Anything smaller, such as 128 by
        // 160, loads "/splash128".
        GameUtils.setBackground(0, new StringBuffer().append("/splash").append(width >= 176 && height >= 208 ? "176" : "128").toString());
        GameUtils.loadBackground();
        menu.setBounds(width, height, numColors);
        // The first frames draw the splash and start the intro.
        needsRedraw = true;
        introPending = true;
        display.setCurrent(canvas);
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        while (true) {
            long frameStart = System.currentTimeMillis();
            // While paused, no state changes and nothing is repainted, but the loop still sleeps,
            // so it does not spin.
            if (running) {
                if (inGame) {
                    inGame = GameScreen.update(keyState);
                    // When play ends, the result is recorded and a level index of 6 (past the last
                    // level) is stepped back to 5. Then the trial lines or the main menu are shown
                    // and the intro is queued.
                    if (!inGame) {
                        GameUtils.updateScore(GameScreen.stepCount, GameScreen.level);
                        if (GameScreen.level == 6) {
                            --GameScreen.level;
                        }
                        if (GameScreen.soundPlaying) {
                            showMenuItems();
                        } else {
                            showMenu(0);
                        }
                        menu.lastKey = keyState;
                        introPending = true;
                    }
                } else {
                    // Any direction or fire bit (mask 0x1f) opens the main menu when none is
                    // active.
                    if (!Menu.active && (keyState & 0x1f) > 0) {
                        showMenu(0);
                        menu.lastKey = keyState;
                    }
                    int command = menu.handleKey(keyState);
                    // Other negative results from handleKey are ignored.
                    if (command >= 0 || command == -128) {
                        handleMenuCommand(command);
                    }
                    if (introPending) {
                        SoundManager.playTrack(SoundManager.introTrack, 1);
                        introPending = false;
                    }
                }
                canvas.repaint();
                canvas.serviceRepaints();
            }
            long frameEnd = System.currentTimeMillis();
            long frameTime;
            // Frames are padded to 90 ms, so a frame that took 30 ms sleeps 60 ms. Slower frames
            // run straight on.
            if ((frameTime = frameEnd - frameStart) < 90L) {
                try {
                    Thread.sleep(90L - frameTime);
                } catch (Exception ex) {
                }
            }
        }
    }
}
