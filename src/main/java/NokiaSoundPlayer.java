/*
 * Implements SoundPlayer with the Nokia UI API. init checks for vibration and preallocates sixteen
 * Sound objects; loadMelody and loadWav fill the next slot with tone or WAV data and return its
 * index, and the play and stop methods act on those slots. Melodies arrive as byte pairs of note
 * and length code, which encodeMelody packs bit by bit into the tone data given to Sound.init.
 * init must run before loading, because loading re-initializes the preallocated objects.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

final class NokiaSoundPlayer extends SoundPlayer {

    boolean vibrateSupported = false;

    /**
     * Later calls return at once. A zero-length vibration serves as a test: if startVibra throws,
     * vibration stays unsupported.
     */
    final void init(final Display display) {

        if (initialized) {
            return;
        }

        try {
            DeviceControl.startVibra(0, 0L);
            vibrateSupported = true;
        } catch (Exception e) {
        }

        // vibration is disabled on these platforms
        String msg;
        if ((msg = System.getProperty("microedition.platform")).indexOf("7650") >= 0 || msg.indexOf("3650") >= 0) {
            vibrateSupported = false;
        }

        // Placeholder sounds that loadMelody and loadWav re-initialize with real data.
        int i = 0;
        while (i < 16) {
            sounds[i] = new Sound(0, 1L);
            ++i;
        }

        initialized = true;
    }

    final boolean isVibrateSupported() {
        return vibrateSupported;
    }

    final boolean canPlayMelody() {
        return true;
    }

    final boolean canLoadWav() {
        return true;
    }

    final void vibrate(final int duration) {
        try {
            DeviceControl.startVibra(100, duration);
        } catch (Exception e) {
        }
    }

    /**
     * Packs '1' and '0' characters into bytes, most significant bit first, converting only the
     * largest multiple of 16 characters: 75 characters give 64 bits and 8 bytes, and the rest is
     * dropped.
     */
    private static byte[] bitsToBytes(StringBuffer buffer) {
        final int len = buffer.length() & 0xFFF0;
        byte[] bytes = new byte[len / 8];
        for (int i = 0; i < len; i += 8) {
            int bits = 0x80;
            int value = 0;
            for (int j = 0; j < 8; j++) {
                if (buffer.charAt(i + j) == '1') {
                    value = value | bits;
                }
                bits >>= 1;
            }
            bytes[i / 8] = (byte) value;
        }
        return bytes;
    }

    static final int[] frequencyTable = {
        25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90,
        100, 112, 125, 140, 160, 180, 200, 225, 250,
        285, 320, 355, 400, 450, 500, 565, 635, 715,
        800, 900
    };

    /**
     * Writes the low bits of value as that many digits, most significant first: toBinary(5, 3) is
     * 101, and higher bits are lost, so 256 written in 8 bits becomes 0.
     */
    private static StringBuffer toBinary(int value, final int bits) {
        StringBuffer buffer = new StringBuffer(bits);

        int bit = 1;

        int counter = bits;
        while (counter > 0) {
            buffer.insert(0, (value & bit) > 0 ? "1" : "0");
            --counter;
            bit <<= 1;
        }

        return buffer;
    }

    /**
     * Reads the melody in pairs, so an odd length throws on the last length code, and loadMelody
     * turns that into -1. Note -3 adds two entries, -2 adds nothing, and -1 writes value 0 in the
     * current octave. Other notes give value note % 12 + 1 and octave note / 12 - 4: note 62 gives
     * value 3 in octave 1, and since lastOctave starts at 1, no octave change is emitted.
     * countNotes counts every entry, octave changes included.
     */
    private byte[] encodeMelody(byte[] melody) {
        StringBuffer headerBuffer = new StringBuffer();
        StringBuffer musicData = new StringBuffer();

        int countNotes = 0;
        int length = 0;
        int octave = 0;
        int lastOctave = 1;

        // fixed header bits
        headerBuffer.append("00000010");
        headerBuffer.append("01001010");
        headerBuffer.append("0011101");
        headerBuffer.append("001");
        headerBuffer.append("0000");
        headerBuffer.append("00000001");
        headerBuffer.append("000");
        headerBuffer.append("00");
        headerBuffer.append("0000");

        int i = 0;
        while (i < melody.length) {
            int note = melody[i];
            int lengthCode = melody[i + 1];

            switch (note) {
                case -3: {
                    // pick the first table entry not below lengthCode * 4
                    int index = 0;
                    // For lengthCode 30 the bound is 120; entries up to 112 are below it, so index
                    // 14 (125) is chosen. The search stops at index 31, the last entry.
                    while (index < 31 && frequencyTable[index] < lengthCode * 4) {
                        ++index;
                    }

                    musicData.append("100");
                    musicData.append(toBinary(index, 5));
                    ++countNotes;
                    musicData.append("011");
                    musicData.append("01");
                    ++countNotes;
                    break;
                }

                case -2:
                    break;

                default: {
                    int noteValue;
                    if (note == -1) {
                        noteValue = 0;
                    } else {
                        noteValue = note % 12 + 1;
                        octave = note / 12 - 4;
                    }

                    if (octave != lastOctave) {
                        musicData.append("010");
                        musicData.append(toBinary(octave, 2));
                        lastOctave = octave;
                        ++countNotes;
                    }

                    // unknown length codes keep the previous length
                    switch (lengthCode) {
                        case 2:
                            length = 5;
                            break;
                        case 4:
                            length = 4;
                            break;
                        case 8:
                            length = 3;
                            break;
                        case 16:
                            length = 2;
                            break;
                        case 32:
                            length = 1;
                            break;
                        case 64:
                            length = 0;
                            break;
                        default:
                            break;
                    }

                    musicData.append("001");
                    musicData.append(toBinary(noteValue, 4));
                    musicData.append(toBinary(length, 3));
                    musicData.append(toBinary(0, 2));
                    ++countNotes;
                    break;
                }
            }

            i += 2;
        }

        headerBuffer.append(toBinary(countNotes, 8));   // note count

        // note data
        headerBuffer.append(musicData);

        // Adds a zero byte when the bit count is not a multiple of 8, then a final zero byte;
        // bitsToBytes still cuts the result to a multiple of 16 bits.
        if (headerBuffer.length() % 8 > 0) {
            headerBuffer.append("00000000");
        }

        headerBuffer.append("00000000");

        return bitsToBytes(headerBuffer);
    }

    /**
     * nextSlot advances only on success; any failure returns -1.
     */
    final int loadMelody(final byte[] melody) {
        int slot = -1;
        try {
            sounds[nextSlot].init(encodeMelody(melody), Sound.FORMAT_TONE);
            slot = nextSlot;
            nextSlot++;
        } catch (Exception e) {
        }

        return slot;
    }

    final void playMelody(final int slot, final int times) {
        try {
            sounds[slot].play(times);
        } catch (Exception e) {
        }
    }

    final void stopMelody(final int slot) {
        sounds[slot].stop();
    }

    /**
     * Melodies and WAV sounds share these slots; nextSlot is the index the next successful load
     * will take.
     */
    Sound[] sounds = new Sound[16];
    byte[][] soundData = new byte[16][];
    int nextSlot = 0;

    /**
     * A missing resource gives length -1, so the array allocation throws and -1 is returned; the
     * loaded bytes stay referenced in soundData.
     */
    final int loadWav(final String soundResName) {
        int id = -1;
        String resName = soundResName + ".wav";
        try {
            int length = GameUtils.getResourceSize(resName);
            soundData[nextSlot] = new byte[length];
            GameUtils.openResource(resName);
            GameUtils.readResource(soundData[nextSlot], 0, length);
            GameUtils.closeResource();
            sounds[nextSlot].init(soundData[nextSlot], Sound.FORMAT_WAV);
            id = nextSlot++;
        } catch (Exception e) {
            soundData[nextSlot] = null;
        }
        return id;
    }

    final void playOnce(final int slot) {
        try {
            sounds[slot].play(1);
        } catch (Exception e) {
        }
    }

    final void stopLoop(final int slot) {
        sounds[slot].stop();
    }
}
