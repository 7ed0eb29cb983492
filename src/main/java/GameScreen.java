/*
 * Runs one raft level on a 100 by 7 grid drawn in isometric projection. loadLevel reads the
 * level's rows from /levels.txt into four byte maps: ground tiles, up to two raised overlay
 * sprites per cell, and obstacle codes for collision. update is called once per frame with the key
 * bits and moves a state machine through waiting, playing, crashed and finished, pushing the raft
 * two units forward on each playing frame. render draws the maps and raft from the same static
 * fields. initialize must run before loadLevel, because parsing sorts codes by the sprite depths
 * it sets, and GameLoop reads and sets level, stepCount and soundPlaying.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen {
    /**
     * Offsets of the raft image from its projected position, indexed by animFrame from 0 to 7.
     */
    private static final int[] spriteOffsetX = {9, 9, 9, 9, 9, 9, 23, 23};
    private static final int[] spriteOffsetY = {-18, -18, -15, -19, -16, -10, -11, -8};
    private static int scrollX;
    private static int levelWidth;
    private static int[] spriteWidth = new int[20];
    private static int[] spriteHeight = new int[20];
    /**
     * Depth 0 marks ground tiles. Other sprites go to the overlay maps and are drawn raised by
     * this many pixels.
     */
    private static int[] spriteDepth = new int[20];
    private static int[] spriteDrawX = new int[20];
    private static int[] spriteDrawY = new int[20];
    private static int playerX;
    private static int playerY;
    private static int animFrame;
    private static int prevX;
    private static int prevY;
    private static Image[] tileImages = new Image[20];
    private static Image[] playerImages = new Image[8];
    /**
     * All maps are indexed [column][row], and -1 marks an empty cell.
     */
    private static byte[][] tileMap = new byte[100][7];
    private static byte[][] overlayMap = new byte[100][7];
    private static byte[][] overlay2Map = new byte[100][7];
    /**
     * Holds every code above 7, which collides treats as an obstacle.
     */
    private static byte[][] flagMap = new byte[100][7];
    private static int originX;
    private static int originY;
    private static int viewRangeX;
    private static int viewRangeY;
    private static int frameCounter;
    /**
     * 0 playing, 1 waiting to start, 2 crashed, 3 reached the end.
     */
    private static int gameState;
    public static boolean soundPlaying = false;
    public static boolean soundEnabled = false;
    public static int stepCount = 0;
    public static int level;
    public static boolean levelFinished;
    public static int vibrateDuration;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 0 when not paused, set to 8 when a pause begins.
     */
    private static int pauseTimer;
    private static int lastPauseKey;

    private static void loadTile(int index, String path, int width, int height, int depth, int drawX, int drawY) {
        tileImages[index] = GameUtils.loadImage(path);
        spriteWidth[index] = width;
        spriteHeight[index] = height;
        spriteDepth[index] = depth;
        spriteDrawX[index] = drawX;
        spriteDrawY[index] = drawY;
    }

    public static void initialize(int width, int height, int vibrateMillis) {
        screenWidth = width;
        screenHeight = height;
        vibrateDuration = vibrateMillis;
        for (int i = 0; i < 8; i++) {
            playerImages[i] = GameUtils.loadImage(new StringBuffer().append("/raft").append(i).toString());
        }
        loadTile(9, "/green", 16, 16, 6, 0, 0);
        loadTile(10, "/left", 16, 16, 6, 0, 1);
        loadTile(11, "/right", 16, 16, 6, 0, 0);
        loadTile(0, "/rapid1a", 16, 16, 0, 8, 4);
        loadTile(1, "/rapid1b", 16, 16, 0, 8, 4);
        loadTile(2, "/rapid2a", 16, 16, 0, 8, 4);
        loadTile(3, "/rapid2b", 16, 16, 0, 8, 4);
        loadTile(4, "/rapid3a", 16, 16, 0, 12, 4);
        loadTile(5, "/rapid3b", 16, 16, 0, 12, 4);
        loadTile(6, "/flags", 16, 16, 30, 32, 16);
        loadTile(16, "/tree2", 16, 16, 40, 14, 0);
        loadTile(15, "/tree", 6, 16, 6, 24, 18);
        loadTile(17, "/stone", 8, 8, 8, 19, 17);
        loadTile(14, "/mole", 16, 16, 4, 0, 0);
        loadTile(18, "/beton", 16, 16, 9, 0, 0);
        loadTile(8, "/sluice", 16, 16, 6, 0, 0);
        loadTile(12, "/bridge_a", 8, 16, 29, 16, 10);
        loadTile(7, "/bridge_b", 8, 16, 29, 16, 10);
        loadTile(13, "/bridge_c", 8, 16, 29, 14, 21);
        loadTile(19, "/bridge_d", 8, 16, 18, 16, 8);
        // A 176 by 208 screen gives view ranges 2 and 6 and an origin of (44, 104).
        viewRangeX = screenWidth / 64 + 0;
        viewRangeY = screenHeight / 32 + 0;
        originX = screenWidth / 2 - 44;
        originY = screenHeight / 2;
    }

    public static void releaseImages() {
        for (int i = 0; i < 20; i++) {
            tileImages[i] = null;
        }
        for (int i = 0; i < 8; i++) {
            playerImages[i] = null;
        }
    }

    public static void loadLevel(int levelIndex) {
        levelFinished = false;
        level = levelIndex;
        // Level 0 resets the step count. An index of 6 or more reads nothing and only marks the
        // level finished, which ends the run after the last level.
        if (levelIndex == 0) {
            stepCount = 0;
        } else if (levelIndex >= 6) {
            levelFinished = true;
            return;
        }
        GameUtils.openResource("/levels.txt");
        byte[] buf = new byte[2];
        // Skips earlier levels at 17 lines each by counting '\n' bytes, so level 2 skips 34 lines.
        for (int i = 0; i < levelIndex * 17; i++) {
            do {
                GameUtils.readResource(buf, 0, 1);
            } while (buf[0] != '\n');
        }
        for (int line = 0; line < 7; line++) {
            for (int col = 0; col < 100; col++) {
                tileMap[col][line] = -1;
                overlayMap[col][line] = -1;
                overlay2Map[col][line] = -1;
                flagMap[col][line] = -1;
            }
        }
        // Each pass reads seven rows. A row ends at '\r', and the byte after it is consumed too;
        // two more bytes follow each pass. A second pass can put a second, different overlay into
        // a cell the first pass filled.
        for (int pass = 0; pass <= 1; pass++) {
            int line = 0;
            while (line < 7) {
                int col = 0;
                while (true) {
                    GameUtils.readResource(buf, 0, 1);
                    if (buf[0] == '\r') {
                        GameUtils.readResource(buf, 0, 1);
                        line++;
                        break;
                    }
                    byte code;
                    // A space is empty. Any other character gives a sprite index counted from 'A',
                    // so 'C' is 2 and 'I' is 8.
                    if ((code = buf[0] == ' ' ? (byte) -1 : (byte) (buf[0] - 'A')) != -1) {
                        if (spriteDepth[code] == 0) {
                            tileMap[col][line] = code;
                        } else {
                            if (overlayMap[col][line] == -1) {
                                overlayMap[col][line] = code;
                            } else if (overlayMap[col][line] != code) {
                                overlay2Map[col][line] = code;
                            }
                            // A flag sprite (code 6) beyond column 10 sets the level width. Column
                            // 90 gives (90 + 9) * 16 = 1584, so the finish comes once playerX
                            // passes 1456.
                            if (code == 6 && col > 10) levelWidth = (col + 9) * 16;
                        }
                    }
                    if (code > 7) flagMap[col][line] = code;
                    col++;
                }
            }
            GameUtils.readResource(buf, 0, 2);
        }
        GameUtils.closeResource();
        // The scroll position starts at the raft's right edge, 22 units past playerX.
        playerX = 80;
        playerY = 50;
        animFrame = 0;
        scrollX = playerX + 22;
        frameCounter = 0;
        gameState = 1;
        lastPauseKey = 0;
        pauseTimer = 0;
    }

    /**
     * An obstacle fills the lower-right corner of its cell, spriteWidth by spriteHeight in size. A
     * point hits when both its offsets fall inside that corner: the 8 by 8 stone catches offsets 9
     * to 15 on both axes, and a 16 by 16 tile catches 1 to 15.
     */
    private static boolean hitsWall(int tile, int offX, int offY) {
        if (offX > 16 - spriteWidth[tile] && offY > 16 - spriteHeight[tile])
            return true;
        return false;
    }

    /**
     * The raft is a box from (playerX, playerY) to (playerX + 21, playerY + 12). Each corner is
     * tested against the obstacle code of the cell under it.
     */
    private static boolean collides() {
        int tx1 = playerX / 16;
        int ox1 = playerX % 16;
        int ty1 = playerY / 16;
        int oy1 = playerY % 16;
        int tx2 = (playerX + 22 - 1) / 16;
        int ox2 = (playerX + 22 - 1) % 16;
        int ty2 = (playerY + 12) / 16;
        int oy2 = (playerY + 12) % 16;
        byte tile1 = flagMap[tx2][ty1];
        if (tile1 > 7 && hitsWall(tile1, ox2, oy1))
            return true;
        byte tile2 = flagMap[tx2][ty2];
        if (tile2 > 7 && hitsWall(tile2, ox2, oy2))
            return true;
        byte tile3 = flagMap[tx1][ty1];
        if (tile3 > 7 && hitsWall(tile3, ox1, oy1))
            return true;
        byte tile4 = flagMap[tx1][ty2];
        if (tile4 > 7 && hitsWall(tile4, ox1, oy2))
            return true;
        return false;
    }

    /**
     * Rapids codes push the raft: 0 by -2 on y, 2 by +2 on x and 4 by +2 on y. The corners are
     * inset by 2 on x and 1 on y and read in a fixed order, so a later corner overrides an earlier
     * one on the same axis. Any push adds its size to stepCount and vibrates.
     */
    private static void applyTileMovement() {
        int tileX1 = (playerX + 2) / 16;
        int tileY1 = (playerY + 1) / 16;
        int tileX2 = (playerX + 22 - 1 - 2) / 16;
        int tileY2 = (playerY + 12 - 1 - 1) / 16;
        int dx = 0;
        int dy = 0;
        byte t1 = tileMap[tileX2][tileY1];
        switch (t1) {
            case 0:
                dy = -2;
                break;
            case 2:
                dx = 2;
                break;
            case 4:
                dy = 2;
                break;
        }
        byte t2 = tileMap[tileX2][tileY2];
        switch (t2) {
            case 0:
                dy = -2;
                break;
            case 2:
                dx = 2;
                break;
            case 4:
                dy = 2;
                break;
        }
        byte t3 = tileMap[tileX1][tileY1];
        switch (t3) {
            case 0:
                dy = -2;
                break;
            case 2:
                dx = 2;
                break;
            case 4:
                dy = 2;
                break;
        }
        byte t4 = tileMap[tileX1][tileY2];
        switch (t4) {
            case 0:
                dy = -2;
                break;
            case 2:
                dx = 2;
                break;
            case 4:
                dy = 2;
                break;
        }
        if (dx != 0 || dy != 0) {
            playerX += dx;
            playerY += dy;
            SoundManager.vibrate(vibrateDuration);
            stepCount = stepCount + GameUtils.abs(dx) + GameUtils.abs(dy);
        }
    }

    /**
     * The raft always advances 2 on x, matching scrollX. Input then shifts it: bit 1 adds 2 to y,
     * otherwise bit 2 subtracts 2; bit 4 takes 1 off x, otherwise bit 8 adds 1. The '1' key (bits
     * 5) thus gives y + 2 and a net x + 1. animFrame cycles through 0 to 3.
     */
    private static void movePlayer(int dir) {
        prevX = playerX;
        prevY = playerY;
        playerX += 2;
        if (++animFrame == 4)
            animFrame = 0;
        stepCount++;
        if ((dir & 1) > 0) {
            playerY += 2;
        } else if ((dir & 2) > 0) {
            playerY -= 2;
        }
        if ((dir & 4) > 0) {
            playerX--;
        } else if ((dir & 8) > 0) {
            playerX++;
        }
    }

    /**
     * Bit 0x40 pauses and unpauses on the press edge only, not while it is held. While paused,
     * pauseTimer counts up from 8 and render uses it to blink the pause image.
     */
    private static boolean updateFrozen(int input) {
        if (pauseTimer > 0)
            pauseTimer++;
        if (lastPauseKey != (input & 0x40)) {
            lastPauseKey = input & 0x40;
            if ((input & 0x40) > 0) {
                // A press while paused sets the timer back to 0, so play resumes on this same
                // frame.
                pauseTimer = pauseTimer == 0 ? 8 : 0;
            }
        }
        if (pauseTimer > 0)
            return true;
        return false;
    }

    public static boolean update(int input) {
        frameCounter++;
        if (updateFrozen(input)) {
            // While paused, only an input of exactly 128 ends play.
            if (input != 128)
                return true;
            return false;
        }
        // Both flags are recomputed on every unpaused frame, so a finish from an earlier frame
        // does not carry over. With soundEnabled set and level above 1, the level counts as
        // finished at once.
        levelFinished = soundPlaying = soundEnabled && level > 1;
        if (gameState == 0) {
            scrollX += 2;
            movePlayer(input);
            applyTileMovement();
            // A collision undoes the whole frame's move, including any rapids push, since prevX
            // and prevY were saved before both.
            if (collides()) {
                animFrame = 4;
                playerX = prevX;
                playerY = prevY;
                SoundManager.stopTrack(SoundManager.gameTrack);
                SoundManager.playTrack(SoundManager.loseTrack, 1);
                SoundManager.vibrate(vibrateDuration * 4);
                gameState = 2;
                frameCounter = 0;
            }
            if (playerX > levelWidth - 128) {
                gameState = 3;
                frameCounter = 0;
                SoundManager.stopTrack(SoundManager.gameTrack);
                SoundManager.playTrack(SoundManager.finishTrack, 1);
            }
        } else if (gameState == 1) {
            // Waits 10 frames or for any direction or fire key, then loops the game track.
            if (frameCounter >= 10 || (input & 0x1f) > 0) {
                gameState = 0;
                SoundManager.playTrack(SoundManager.gameTrack, -1);
            }
        } else if (gameState == 2) {
            // The crash animation steps every third frame from 4 up to 7, then alternates 6 and 7.
            // After 50 frames the level ends.
            if (frameCounter % 3 == 0 && ++animFrame == 8) {
                animFrame = 6;
            }
            if (frameCounter >= 50) {
                levelFinished = true;
            }
        } else if (gameState == 3) {
            // After 50 frames the score is stored and the next level is loaded, which resets
            // gameState to 1. After level 5, loadLevel(6) only sets levelFinished, so this call
            // returns false.
            if (frameCounter >= 50) {
                GameUtils.updateScore(stepCount, level);
                loadLevel(++level);
            }
        }
        // Play continues unless input is exactly 128 or the level has finished.
        if (input != 128 && !levelFinished)
            return true;
        return false;
    }

    public static void render(Graphics graphics) {
        graphics.setColor(16512);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(65535);
        for (int i = 0; i < 10; i++) {
            int rx = GameUtils.randomInt(screenWidth);
            int ry = GameUtils.randomInt(screenHeight);
            graphics.drawLine(rx, ry, rx + 4, ry + 2);
        }
        // The view follows scrollX horizontally and playerY vertically.
        int sx = scrollX;
        int sy = playerY;
        int tileBaseX = sx / 16;
        int tileBaseY = sy / 16;
        // Rows are walked so that both tile coordinates grow with row, drawing the screen top to
        // bottom. A cell at world offset (px, py) from the view lands at x = originX + 2(px - py),
        // y = originY + px + py, so px 16, py 0 lands 32 right of and 16 below the origin.
        for (int row = -viewRangeY; row < viewRangeY; row++) {
            for (int layer = 0; layer < 2; layer++) {
                for (int col = -viewRangeX; col <= viewRangeX; col++) {
                    int tx = tileBaseX + row - col + layer;
                    int ty = tileBaseY + row + col;
                    int px = tx * 16 - sx;
                    int py = ty * 16 - sy;
                    // Cells outside the map throw an index exception that is caught, so they are
                    // skipped.
                    try {
                        byte tile;
                        if ((tile = tileMap[tx][ty]) >= 0) {
                            // Rapids codes 0 to 5 alternate with the next image each frame through
                            // frameCounter & 1.
                            if (tile > 5) {
                                graphics.drawImage(tileImages[tile], originX + px * 2 - py * 2 + spriteDrawX[tile], originY + px + py + spriteDrawY[tile], 0);
                            } else {
                                graphics.drawImage(tileImages[tile + (frameCounter & 1)], originX + px * 2 - py * 2 + spriteDrawX[tile], originY + px + py + spriteDrawY[tile], 0);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
        int playerTileX = playerX / 16;
        int playerTileY = playerY / 16;
        for (int row = -viewRangeY; row < viewRangeY; row++) {
            for (int layer = 0; layer < 2; layer++) {
                for (int col = -viewRangeX; col <= viewRangeX; col++) {
                    int tx = tileBaseX + row - col + layer;
                    int ty = tileBaseY + row + col;
                    // The raft is drawn when its cell is reached, before that cell's overlays, so
                    // objects in its own cell and in later cells cover it.
                    if (playerTileX == tx && playerTileY == ty) {
                        int relX = playerX - sx;
                        int relY = playerY - sy;
                        graphics.drawImage(playerImages[animFrame], originX + relX * 2 - relY * 2 + spriteOffsetX[animFrame], originY + relX + relY + spriteOffsetY[animFrame], 0);
                    }
                    try {
                        byte overlayTile;
                        if ((overlayTile = overlayMap[tx][ty]) > -1) {
                            int px = tx * 16 - sx;
                            int py = ty * 16 - sy;
                            // Overlays are lifted by their depth.
                            graphics.drawImage(tileImages[overlayTile], originX + px * 2 - py * 2 + spriteDrawX[overlayTile], originY + px + py - spriteDepth[overlayTile] + spriteDrawY[overlayTile], 0);
                            byte overlay2Tile;
                            if ((overlay2Tile = overlay2Map[tx][ty]) > -1) {
                                graphics.drawImage(tileImages[overlay2Tile], originX + px * 2 - py * 2 + spriteDrawX[overlay2Tile], originY + px + py - spriteDepth[overlay2Tile] + spriteDrawY[overlay2Tile], 0);
                            }
                        }
                    } catch (Exception ex) {
                        // In this pass a cell outside the map draws the green tile instead of
                        // being skipped.
                        int px = tx * 16 - sx;
                        int py = ty * 16 - sy;
                        graphics.drawImage(tileImages[9], originX + px * 2 - py * 2, originY + px + py - spriteDepth[9], 0);
                    }
                }
            }
        }
        // Step count at the top left, and the level shown from 1 at the top right.
        GameUtils.drawNumber(graphics, stepCount, 1, 1, 0);
        GameUtils.drawNumber(graphics, level + 1, screenWidth, 1, Graphics.RIGHT);
        // Counting from 8, the pause image shows at 8 and 9, 15 to 19, 25 to 29 and so on,
        // blinking every 5 frames.
        if (pauseTimer % 10 >= 5) {
            graphics.drawImage(GameUtils.pauseImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
