/*
 * Picks the sound back ends for the platform and loads the game's tracks through them into integer
 * handles. initPlayers creates drivers from Midlet.platformFlags, and one instance may fill
 * several of the primary, wav, melody and vibrator roles. init must run before any other call,
 * since loadTrack and playback query those drivers. Each handle carries a flag bit naming its
 * driver (0x10000 for wav, 0x20000 for primary, 0x40000 for melody) above the slot index that
 * driver returned, and playTrack and stopTrack strip the bit and route the call.
 */
import javax.microedition.lcdui.Display;

final class SoundManager {

  static boolean musicEnabled = true;
  static boolean vibrateEnabled = true;
  static SoundPlayer primaryDriver;
  static SoundPlayer wavDriver;
  static SoundPlayer melodyDriver;
  static SoundPlayer vibratorDevice;
  public static int introTrack;
  public static int gameTrack;
  public static int loseTrack;
  public static int finishTrack;
  public static int byeTrack;
  static byte[] introNotes = new byte[]{
    -2, 1,
    -3, 31, 60,
    4, 67, 4, 60, 4, 60, 4, 60, 4, 67, 4, 60, 4, 60, 4, 60, 4, 67, 4, 60, 4, 60, 4, 60, 4, 67, 4, 60, 4, 60, 4,
    63, 8, 63, 4, 63, 4, 63, 8, 63, 4, 63, 4, 63, 4, -1, 4, 63, 4, 63, 4, 63, 8, 63, 4, 63, 4,
    53, 8, -1, 4, 53, 8, -1, 8, 53, 8, -1, 8, 53, 8, -1, 8, 53, 4, 60, 4, 67, 4, 60, 4, 60, 4, 60, 4, 67, 4, 60, 4, 60, 4,
    60, 4, 67, 4, 60, 4, 60, 4, 60, 4, 67, 4, 60, 4, 60, 4, 68, 4, 65, 4, 63, 4, 68, 8, 65, 4, 63, 4, 68, 4, -1, 4, 65, 4, 63, 4,
    68, 8, 65, 4, 63, 4, -1, 8, 75, 8, 75, 8, 70, 4, 75, 8, 68, 4, 70, 4,
    70, 4, 67, 4, 67, 4, 62, 4, 67, 4, 72, 8, -1, 4, 72, 8, -1, 8, 72, 8, -1, 8, 72, 8, -1, 8, 72, 4, 68, 4, 63, 4, 68, 4, 68, 4, 68, 4, 63, 4, 68, 4,
    68, 4, 68, 4, 63, 4, 68, 4, 68, 4, 68, 4, 63, 4, 68, 4, 68, 4, -1, 8, 75, 8, 75, 8, 70, 4, 75, 8, -1, 4, 75, 8, 75, 8, 70, 4, 75, 4, -1, 8,
    62, 4, 62, 4, 67, 8, 70, 4, 70, 4, 67, 4, 70, 4, 70, 4, 67, 4, 67, 4, 62, 4, 67, 4, -1, 8, -1, 4, 67, 16, -1, 4, 67, 8};

  public static void init(final Display display) {
    initPlayers(display);
    // Each track names only the sources it has: the intro can fall back to the melody table, while
    // the bye track exists only as a wav.
    introTrack = loadTrack(null, "/intro.mid", introNotes);
    gameTrack = loadTrack(null, "/game.mid", null);
    loseTrack = loadTrack(null, "/lose.mid", null);
    finishTrack = loadTrack(null, "/finish.mid", null);
    byeTrack = loadTrack("/bye", null, null);
  }

  private static void initPlayers(final Display display) {
    try {
      if ((Midlet.platformFlags & 2) > 0) {
        // Drivers are created by name through Class.forName, so this class holds no direct
        // reference to the driver classes.
        primaryDriver = (SoundPlayer) Class.forName("NokiaSoundPlayer").newInstance();
        melodyDriver = wavDriver = vibratorDevice = primaryDriver;
        // Flag 32 moves the primary, wav and vibrator roles to SoundPlayer2, while melodies stay
        // on the first driver.
        if ((Midlet.platformFlags & 32) > 0) {
          primaryDriver =
              wavDriver = vibratorDevice = (SoundPlayer) Class.forName(
                "SoundPlayer2").newInstance();
        }
      } else if ((Midlet.platformFlags & 1) > 0) {
        // Siemens
        primaryDriver = melodyDriver = wavDriver
                                           = vibratorDevice =
            (SoundPlayer) Class.forName("MelodyPlayer").newInstance();
        if ((Midlet.platformFlags & 32) > 0) {
          primaryDriver =
              wavDriver = vibratorDevice = (SoundPlayer) Class.forName(
                "SoundPlayer2").newInstance();
        } else if ((Midlet.platformFlags & 64) > 0) {
          // MMAPI extension
          primaryDriver = wavDriver = (SoundPlayer) Class.forName(
            "WavPlayer").newInstance();
        }
      } else if ((Midlet.platformFlags & 32) > 0) {
        primaryDriver = wavDriver = melodyDriver = vibratorDevice =
            (SoundPlayer) Class.forName("SoundPlayer2").newInstance();
      } else {
        // When no flag matches, a plain SoundPlayer fills all four roles.
        primaryDriver = wavDriver = melodyDriver = vibratorDevice
                                                       = new SoundPlayer();
      }
    } catch (final Exception e) {
    }

    // Shared instances get init more than once, so drivers must tolerate repeat calls.
    melodyDriver.init(display);
    primaryDriver.init(display);
    wavDriver.init(display);
    vibratorDevice.init(display);
  }

  public static boolean canPlayMelody() {
    return melodyDriver.canPlayMelody();
  }

  public static boolean canVibrate() {
    return vibratorDevice.isVibrateSupported();
  }


  public static void setMusicEnabled(final boolean enabled) {
    musicEnabled = enabled;
  }

  public static void setVibrateEnabled(final boolean enabled) {
    vibrateEnabled = enabled;
  }

  public static void vibrate(final int durationMillis) {
    if (vibrateEnabled) {
      if (vibratorDevice.isVibrateSupported()) {
        vibratorDevice.vibrate(durationMillis);
      }
    }
  }

  public static void playTrack(final int track, final int loopCount) {
    // Playback is gated by musicEnabled, while vibration is gated by vibrateEnabled.
    if (musicEnabled) {
      // For example, slot 2 loaded by the primary driver gives handle 0x20002, which routes to
      // primaryDriver.playSound(2, loopCount).
      if ((track & 0x20000) > 0) {
        primaryDriver.playSound(track & ~0x20000, loopCount);
      } else if ((track & 0x40000) > 0) {
        melodyDriver.playMelody(track & ~0x40000, loopCount);
      } else if ((track & 0x10000) > 0) {
        wavDriver.playOnce(track & ~0x10000);
      }
    }
  }

  public static void stopTrack(final int track) {
    // Stopping is not gated by musicEnabled, so a track can still be stopped after music is turned
    // off.
    if ((track & 0x20000) > 0) {
      primaryDriver.stopSound(track & ~0x20000);
    } else if ((track & 0x40000) > 0) {
      melodyDriver.stopMelody(track & ~0x40000);
    } else if ((track & 0x10000) > 0) {
      wavDriver.stopLoop(track & ~0x10000);
    }
  }

  private static int loadTrack(final String wavName,
                               final String primaryName,
                               final byte[] melody) {
    int trackHandle = -1;
    // Sources are tried in the order wav, primary, melody, each only if its driver supports it and
    // a source is given. If none applies, or a driver reports -1, the handle is -1, because ORing
    // a flag into -1 leaves it -1.
    if (wavDriver.canLoadWav() && wavName != null) {
      trackHandle = wavDriver.loadWav(wavName) | 0x10000;
    } else if (primaryDriver.canLoadSound() && primaryName != null) {
      trackHandle = primaryDriver.loadSound(primaryName) | 0x20000;
    } else if (melodyDriver.canPlayMelody() && melody != null) {
      trackHandle = melodyDriver.loadMelody(melody) | 0x40000;
    }
    return trackHandle;
  }
}
