/*
 * Checks how SoundManager.init picks its four drivers from Midlet.platformFlags, and how
 * playTrack, stopTrack and vibrate route a track by its high bits and obey the music and vibrate
 * settings. The first test rebuilds the drivers with init for each flag set. The second assigns
 * Recorder objects directly, so neither test relies on the other's drivers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** SoundManager's choice of drivers per phone kind, and its routing and settings. */
public class SoundManagerTest {

    /** A driver that writes down what it is asked to do. */
    static class Recorder extends SoundPlayer {
        final StringBuilder calls = new StringBuilder();

        boolean isVibrateSupported() {
            return true;
        }

        void vibrate(int duration) {
            calls.append("vibrate ").append(duration).append(';');
        }

        void playSound(int id, int loops) {
            calls.append("start ").append(id).append(' ').append(loops).append(';');
        }

        void stopSound(int id) {
            calls.append("stop ").append(id).append(';');
        }

        void playMelody(int id, int loops) {
            calls.append("melody ").append(id).append(' ').append(loops).append(';');
        }

        void stopMelody(int id) {
            calls.append("stop melody ").append(id).append(';');
        }

        void playOnce(int id) {
            calls.append("once ").append(id).append(';');
        }

        void stopLoop(int id) {
            calls.append("stop once ").append(id).append(';');
        }
    }

    @BeforeClass
    public static void nokiaPlatformString() {
        System.setProperty("microedition.platform", "Nokia3510i");
    }

    /**
     * Sets the flags, reinitialises SoundManager and checks each driver's exact class; the failure
     * message names the flags of the failing case.
     */
    static void assertDrivers(int flags, Class<?> primary, Class<?> wav, Class<?> melody, Class<?> vibrator) {
        Midlet.platformFlags = flags;
        SoundManager.init(null);
        String kind = "flags " + flags;
        assertSame(kind, primary, SoundManager.primaryDriver.getClass());
        assertSame(kind, wav, SoundManager.wavDriver.getClass());
        assertSame(kind, melody, SoundManager.melodyDriver.getClass());
        assertSame(kind, vibrator, SoundManager.vibratorDevice.getClass());
    }

    @Test
    public void thePlatformBitsPickTheDriversOfEachPhoneKind() {
        Class<?> nokia = NokiaSoundPlayer.class;
        Class<?> mmapi = SoundPlayer2.class;
        Class<?> siemens = MelodyPlayer.class;
        // 0x02 alone gives Nokia drivers in every role and puts the intro on the melody driver's
        // 0x40000 bit. Adding 0x10 and 0x20 switches every role except melody to SoundPlayer2.
        assertDrivers(0x02, nokia, nokia, nokia, nokia);
        assertEquals(0x40000, SoundManager.introTrack);
        assertDrivers(0x02 | 0x10 | 0x20, mmapi, mmapi, nokia, mmapi);
        // With 0x01 the melody driver is the Siemens one. Adding 0x40 without 0x30 brings
        // WavPlayer for sound, and 0x01 alone uses Siemens in every role.
        assertDrivers(0x01 | 0x40 | 0x30, mmapi, mmapi, siemens, mmapi);
        assertDrivers(0x01 | 0x40, WavPlayer.class, WavPlayer.class, siemens, siemens);
        assertDrivers(0x01, siemens, siemens, siemens, siemens);
        // 0x04 with 0x30 uses SoundPlayer2 in all four roles and puts the finish track in slot 3
        // of the primary driver.
        assertDrivers(0x04 | 0x30, mmapi, mmapi, mmapi, mmapi);
        assertEquals(0x20000 | 3, SoundManager.finishTrack);
        // The goodbye sound is not shipped: no track, and no throw.
        assertEquals(-1, SoundManager.byeTrack);
        // With no flags, every role gets the base SoundPlayer and there is no intro track (-1).
        assertDrivers(0, SoundPlayer.class, SoundPlayer.class, SoundPlayer.class, SoundPlayer.class);
        assertEquals(-1, SoundManager.introTrack);
    }

    @Test
    public void aTracksBitRoutesItToItsDriverAndTheSettingsGateIt() {
        Recorder primary = new Recorder();
        Recorder melody = new Recorder();
        Recorder wav = new Recorder();
        SoundManager.primaryDriver = primary;
        SoundManager.melodyDriver = melody;
        SoundManager.wavDriver = wav;
        SoundManager.vibratorDevice = wav;
        SoundManager.setMusicEnabled(true);
        SoundManager.setVibrateEnabled(true);
        // 0x20000 routes to the primary driver, 0x40000 to the melody driver and 0x10000 to the
        // wav driver's once-only calls. The low bits give the slot, and the loop count is passed
        // through unchanged.
        for (int track : new int[] {0x20000 | 1, 0x40000 | 2, 0x10000 | 3}) {
            SoundManager.playTrack(track, -1);
            SoundManager.stopTrack(track);
        }
        SoundManager.vibrate(90);
        // With both settings off, playTrack and vibrate reach no driver but stopTrack still does,
        // hence the second "stop 1".
        SoundManager.setMusicEnabled(false);
        SoundManager.setVibrateEnabled(false);
        SoundManager.playTrack(0x20000 | 1, 1);
        SoundManager.stopTrack(0x20000 | 1);
        SoundManager.vibrate(90);
        assertEquals("start 1 -1;stop 1;stop 1;", primary.calls.toString());
        assertEquals("melody 2 -1;stop melody 2;", melody.calls.toString());
        assertEquals("once 3;stop once 3;vibrate 90;", wav.calls.toString());
    }
}
