/*
 * Describes, parses and writes the 44-byte header of a mono 16-bit PCM WAV file. The first two
 * constructors fill in fixed format values at 16000 or 8000 samples per second. The byte-array
 * constructor reads an existing header and checks it. writeHeader serialises the fields
 * little-endian, and any header outside this one format or longer than 60 seconds is rejected
 * through fail.
 */
package unnamed;

public final class WavHeader {
    private int audioFormat;
    private int channels;
    public final int sampleRate;
    private int byteRate;
    private int blockAlign;
    private int bitsPerSample;
    public final int sampleCount;

    public WavHeader() {
        this.audioFormat = 1;
        this.channels = 1;
        this.sampleRate = 16000;
        this.byteRate = this.sampleRate << 1;
        this.blockAlign = 2;
        this.bitsPerSample = 16;
        // -1 marks an unknown length; writeHeader accepts only 1 to sampleRate * 60 samples, so it
        // throws for this header.
        this.sampleCount = -1;
    }

    public WavHeader(int sampleCount, int unused) {
        this.audioFormat = 1;
        this.channels = 1;
        this.sampleRate = 8000;
        this.byteRate = this.sampleRate << 1;
        this.blockAlign = 2;
        this.bitsPerSample = 16;
        this.sampleCount = sampleCount;
    }

    public WavHeader(byte[] data) {
        if (data.length < 44) {
            // Checking the length first keeps the field reads below from indexing past the end of
            // the array.
            WavHeader.fail(1);
        }
        if (data[0] != 82 || data[1] != 73 || data[2] != 70 || data[3] != 70) {
            WavHeader.fail(2);
        }
        if (data[8] != 87 || data[9] != 65 || data[10] != 86 || data[11] != 69) {
            WavHeader.fail(3);
        }
        if (data[12] != 102 || data[13] != 109 || data[14] != 116 || data[15] != 32) {
            WavHeader.fail(4);
        }
        // Multi-byte fields are little-endian, e.g. bytes 0x40, 0x1F, 0, 0 give 8000. The format
        // chunk must be exactly 16 bytes, so extended format chunks are rejected.
        int formatSize = (data[16] & 255) | (data[17] & 255) << 8 | (data[18] & 255) << 16 | (data[19] & 255) << 24;
        if (formatSize != 16) {
            WavHeader.fail(5);
        }
        this.audioFormat = (data[20] & 255) | (data[21] & 255) << 8;
        this.channels = (data[22] & 255) | (data[23] & 255) << 8;
        this.sampleRate = (data[24] & 255) | (data[25] & 255) << 8 | (data[26] & 255) << 16 | (data[27] & 255) << 24;
        this.byteRate = (data[28] & 255) | (data[29] & 255) << 8 | (data[30] & 255) << 16 | (data[31] & 255) << 24;
        this.blockAlign = (data[32] & 255) | (data[33] & 255) << 8;
        this.bitsPerSample = (data[34] & 255) | (data[35] & 255) << 8;
        // Only PCM mono with 2-byte blocks of 16 bits is accepted, and the byte rate must be twice
        // the sample rate, e.g. 32000 for 16000.
        if (this.audioFormat != 1 || this.channels != 1 || this.sampleRate << 1 != this.byteRate || this.blockAlign != 2 || this.bitsPerSample != 16) {
            WavHeader.fail(6);
        }
        if (data[36] != 100 || data[37] != 97 || data[38] != 116 || data[39] != 97) {
            WavHeader.fail(7);
        }
        int dataSize = (data[40] & 255) | (data[41] & 255) << 8 | (data[42] & 255) << 16 | (data[43] & 255) << 24;
        // Two bytes per sample. A data size with its top bit set reads as negative and fails the
        // check, as does anything over 60 seconds, e.g. 480000 samples at 8000 per second.
        this.sampleCount = dataSize >> 1;
        if (this.sampleCount <= 0 || this.sampleCount > this.sampleRate * 60) {
            WavHeader.fail(9);
        }
    }

    public final void writeHeader(byte[] dest, int unused) {
        if (44 > dest.length) {
            WavHeader.fail(11);
        }
        dest[0] = 82;
        dest[1] = 73;
        dest[2] = 70;
        dest[3] = 70;
        if (this.sampleCount <= 0 || this.sampleCount > this.sampleRate * 60) {
            WavHeader.fail(12);
        }
        // The file size field counts everything after its own 8 bytes, which is 36 header bytes
        // plus the sample data; e.g. 8000 samples give 16036.
        int sizeWavFile = 36 + (this.sampleCount << 1);
        dest[4] = (byte)sizeWavFile;
        dest[5] = (byte)(sizeWavFile >>> 8);
        dest[6] = (byte)(sizeWavFile >>> 16);
        dest[7] = (byte)(sizeWavFile >>> 24);
        dest[8] = 87;
        dest[9] = 65;
        dest[10] = 86;
        dest[11] = 69;
        dest[12] = 102;
        dest[13] = 109;
        dest[14] = 116;
        dest[15] = 32;
        dest[16] = 16;
        dest[17] = 0;
        dest[18] = 0;
        dest[19] = 0;
        dest[20] = (byte)this.audioFormat;
        dest[21] = (byte)(this.audioFormat >>> 8);
        dest[22] = (byte)this.channels;
        dest[23] = (byte)(this.channels >>> 8);
        dest[24] = (byte)this.sampleRate;
        dest[25] = (byte)(this.sampleRate >>> 8);
        dest[26] = (byte)(this.sampleRate >>> 16);
        dest[27] = (byte)(this.sampleRate >>> 24);
        dest[28] = (byte)this.byteRate;
        dest[29] = (byte)(this.byteRate >>> 8);
        dest[30] = (byte)(this.byteRate >>> 16);
        dest[31] = (byte)(this.byteRate >>> 24);
        dest[32] = (byte)this.blockAlign;
        dest[33] = (byte)(this.blockAlign >>> 8);
        dest[34] = (byte)this.bitsPerSample;
        dest[35] = (byte)(this.bitsPerSample >>> 8);
        dest[36] = 100;
        dest[37] = 97;
        dest[38] = 116;
        dest[39] = 97;
        // Equals sampleCount * 2, e.g. 16000 for 8000 samples.
        int sampleDataSize = sizeWavFile - 36;
        dest[40] = (byte)sampleDataSize;
        dest[41] = (byte)(sampleDataSize >>> 8);
        dest[42] = (byte)(sampleDataSize >>> 16);
        dest[43] = (byte)(sampleDataSize >>> 24);
    }

    private static final void fail(int type) {
        // The thrown object is a checked java.lang.Exception, not a RuntimeException, so catch
        // blocks for RuntimeException miss it.
        WavHeader.<RuntimeException>throwUnchecked(new Exception(new StringBuffer("Unsupported WAV-header type ").append(type).toString()));
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast never fails and the given Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
