/*
 * Keeps the game's global state in static fields and provides helpers around it: settings and
 * per-level best scores stored as one record, PNG loading, drawing numbers from a digit strip,
 * reading raw resource bytes, and painting the title or credits screen. setup must run first,
 * because it loads saved data, sets the screen size and loads the digit image used by drawNumber.
 * Resource reading goes through one shared stream, so openResource, readResource and closeResource
 * are used in that order for one file at a time.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtils {

    static Random random;

    static int screenWidth;
    static int screenHeight;

    static Image numberImage;
    static Image pauseImage;

    public static boolean musicOn;
    public static boolean vibrateOn;
    public static int difficulty;

    public static String playerName;
    public static String profileName;

    /**
     * Best score for each of the six levels; -1 marks a level with no score, and getTotalScore
     * skips it.
     */
    public static int[] highScores;
    public static int lastScore;

    private static InputStream resourceStream;
    
    private static Image titleImage;
    private static boolean showCredits;
    private static String titleImagePath;
    private static int backgroundColor;

    static {
        musicOn = true;

        vibrateOn = true;
        difficulty = 0;

        playerName = "";
        profileName = "";

        highScores = new int[6];
        lastScore = 0;
        resourceStream = null;
        titleImage = null;
        random = new Random();
    }

    /**
     * Every level is marked unscored before loading, so a store that cannot be opened leaves -1
     * everywhere. If loading fails, the store is rebuilt and the current values are written back,
     * including any fields read before the failure.
     */
    public static void setup(final int screenWidth, final int screenHeight, final int numColors) {
        int i = 0;
        while (i < 6) {
            highScores[i] = -1;
            ++i;
        }

        if (loadData() != 0) {
            resetRecordStore();
            saveData();
        }

        GameUtils.screenWidth = screenWidth;
        GameUtils.screenHeight = screenHeight;

        numberImage = loadImage("/nums");
        pauseImage = loadImage("/pause");
    }

    /**
     * Reads the record in the order saveData writes it: two booleans, difficulty, two UTF strings,
     * six level scores, then the last score. Returns 1 if the store or record is absent or the
     * data ends early, otherwise 0.
     */
    private static int loadData() {
        boolean corrupted = false;  /* no failure so far */

        RecordStore recordStore = null;
        DataInputStream data = null;

        try {
            recordStore = RecordStore.openRecordStore("RAFTANDY", false);
            byte[] record = recordStore.getRecord(1);
            data = new DataInputStream(new ByteArrayInputStream(record));

            musicOn = data.readBoolean();
            vibrateOn = data.readBoolean();
            difficulty = data.readInt();

            playerName = data.readUTF();
            profileName = data.readUTF();

            for (int i = 0; i < 6; ++i) {
                highScores[i] = data.readInt();
            }

            lastScore = data.readInt();
        } catch (Exception e) {
            corrupted = true;
        } finally {
            try {
                if (data != null) {
                    data.close();
                }
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }

        return (corrupted ? 1 : 0);
    }

    private static int resetRecordStore() {

        /* Create the record store from scratch or destroy any leftover data
         from persistence ... */

        boolean corrupted = false;

        try {
            RecordStore.deleteRecordStore("RAFTANDY");
        } catch (Exception e) {
        }

        try {
            RecordStore recordStore = RecordStore.openRecordStore("RAFTANDY", true);
            // Record ids start at 1, so this empty record in the new store becomes the record 1
            // that saveData and loadData use.
            recordStore.addRecord(null, 0, 0);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            corrupted = true;
        }

        return corrupted ? 1 : 0;
    }

    /**
     * Overwrites record 1 with the fields in the order loadData expects; any failure, such as a
     * store that does not exist yet, is ignored and nothing is saved.
     */
    public static void saveData() {
        RecordStore recordStore = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            recordStore = RecordStore.openRecordStore("RAFTANDY", false);

            dos.writeBoolean(musicOn);
            dos.writeBoolean(vibrateOn);
            dos.writeInt(difficulty);

            dos.writeUTF(playerName);
            dos.writeUTF(profileName);

            int i = 0;
            while (i < 6) {
                dos.writeInt(highScores[i]);
                ++i;
            }

            dos.writeInt(lastScore);

            byte[] record = bos.toByteArray();
            recordStore.setRecord(1, record, 0, record.length);
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Levels 6 and above are ignored. A level's best is the given score minus the summed bests of
     * earlier levels: with bests {100, 50, -1, ...}, a score of 200 on level 2 stores 200 - 150 =
     * 50 if that beats the current value.
     */
    public static void updateScore(int score, int level) {
        if (level >= 6) {
            return;
        }

        lastScore = score;

        score -= getTotalScore(level);
        if (highScores[level] < score) {
            highScores[level] = score;
        }

        saveData();
    }

    public static int getTotalScore(final int levels) {
        int totalScore = 0;

        int i = 0;
        while (i < levels) {
            if (highScores[i] >= 0) {
                totalScore += highScores[i];
            }
            ++i;
        }

        return totalScore;
    }

    public static int randomInt(final int modulo) {
        return Math.abs(random.nextInt()) % modulo;
    }

    /**
     * Appends .png to the name and returns null if the image cannot be created.
     */
    public static Image loadImage(final String fileName) {
        Image img = null;
        try {
            img = Image.createImage(fileName + ".png");
        } catch (Exception ex) {
        }
        return img;
    }

    /**
     * Each digit is a 4 by 5 cell clipped from numberImage, whose glyphs sit side by side in digit
     * order. For 37 at x 10, the 7 is clipped at x 14 and the image is drawn at 10 - 4 * (7 - 1) =
     * -14, so its column 28 lands at 14. RIGHT moves the origin left by the text width, and BOTTOM
     * moves it up by the glyph height.
     */
    public static void drawNumber(Graphics g, int number, int x, int y, final int anchor) {
        String text = String.valueOf(number);
        int len = text.length();
        if ((anchor & Graphics.RIGHT) > 0) {
            x -= 4 * len;
        }
        if ((anchor & Graphics.BOTTOM) > 0) {
            y -= 5;
        }
        int i = len - 1;
        while (i >= 0) {
            g.setClip(x + i * 4, y, 4, 5);
            g.drawImage(numberImage, x - 4 * (text.charAt(i) - '0' - i), y, 0);
            --i;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static int abs(final int x) {
        return x < 0 ? -x : x;
    }

    /**
     * Counts the bytes by reading one at a time, then closes the shared stream, so any resource
     * already open is replaced; returns -1 if the resource is missing.
     */
    public static int getResourceSize(String fileName) {
        byte[] tmp = new byte[1];
        int size = -1;
        if (openResource(fileName) == 0) {
            size = 0;
            while ((readResource(tmp, 0, 1) == 1)) {
                ++size;
            }
            closeResource();
        }
        return size;
    }

    /**
     * Resolves the name through a system class, so a name without a leading slash is resolved
     * relative to that class's package. Returns 0 on success and 1 if the resource is missing.
     */
    public static int openResource(String fileName) {
        resourceStream = null;
        resourceStream = new String().getClass().getResourceAsStream(fileName);
        return (resourceStream == null ? 1 : 0);
    }

    /**
     * Skips skipBytes bytes of the stream, then fills dst starting at index 0.
     */
    public static int readResource(byte[] dst, int skipBytes, int numBytes) {

        try {
            resourceStream.skip(skipBytes);
            // Returns the number of bytes actually read, which can be less than numBytes, or -1 at
            // end of stream or on an I/O error.
            return resourceStream.read(dst, 0, numBytes);
        } catch (IOException e) {
            return -1;
        }

    }

    public static int closeResource() {
        try {
            resourceStream.close();
            return 0;
        } catch (IOException e) {
        }
        return -1;
    }

    /**
     * Only stores the values; loadBackground must follow to load the image from the path.
     */
    public static void setBackground(int color, String imagePath) {

        backgroundColor = color;
        titleImagePath = imagePath;
    }

    /**
     * Also turns credits mode off, so drawScreen shows the title image again.
     */
    public static boolean loadBackground() {
        titleImage = loadImage(titleImagePath);
        showCredits = false;
        return true;
    }

    public static void clearBackground() {
        titleImage = null;
    }

    /**
     * Credits stay on until the next loadBackground call.
     */
    public static void enableCredits() {

        backgroundColor = 0x0000FF;
        showCredits = true;
    }

    /**
     * Fills the whole screen with the background color, then draws either the centered title image
     * or three centered credit lines spaced one and a half font heights apart around the middle.
     */
    public static void drawScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);

        int anchor;

        g.setColor(backgroundColor);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (!showCredits) {
            g.drawImage(titleImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Font scaledFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM);

            int offset = scaledFont.getHeight() * 3 / 2;
            anchor = Graphics.BASELINE | Graphics.HCENTER;
            int color = 0x00FFFFFF;

            g.setColor(color);
            g.setFont(scaledFont);
            g.drawString("Raf\u0165andy", screenWidth / 2, screenHeight / 2 - offset, anchor);
            g.drawString("\u00a9 2006 Studio Example", screenWidth / 2, screenHeight / 2, anchor);
            g.drawString("Verze 1.0.0 CZ", screenWidth / 2, screenHeight / 2 + offset, anchor);
        }
    }
}
