/*
 * Analyses and resynthesizes a recording in 160-sample frames, one frame per call to step. Until
 * progress reaches 512, each call analyses a frame with PitchAnalyzer and stores its gain, 11
 * filter coefficients, pitch lag and voicing. After that, each call rebuilds a frame from a
 * pulse-plus-noise excitation passed through that frame's synthesis filter. mode picks the output
 * pitch: 1 fixes the lag at 90, 2 reflects each lag about the average voiced lag, and any other
 * value keeps the analysed lag.
 */
package unnamed;

public final class VoiceProcessor extends WavProcessor {
	private int sampleCount;
	private int frameCount;
	private int[] frameBuffer;
	private float[][] lpcCoefs;
	private float[] frameGains;
	private int[] framePitches;
	private int[] frameVoicing;
	private float averagePitch;
	private int voicedFrames;
	private float lastGain;
	private int lastPitch;
	private int frameIndex;
	private XorShiftRandom random;
	private final int mode;

	public VoiceProcessor(int mode) {
		this.lastGain = 0.0F;
		this.lastPitch = 0;

		this.mode = mode;
	}

	@Override
	protected final void init() {
		// PitchAnalyzer is static and shared, so it is reset before each run.
		PitchAnalyzer.reset();
		this.output = new int[this.input.length];
		this.sampleCount = this.input.length;
		this.frameCount = this.sampleCount / 160;
		this.lpcCoefs = new float[this.frameCount][11];
		this.frameGains = new float[this.frameCount];
		this.framePitches = new int[this.frameCount];
		this.frameVoicing = new int[this.frameCount];
		this.frameBuffer = new int[160];
		this.voicedFrames = 0;
		this.averagePitch = 0.0F;
		this.lastGain = 0.0F;
		// Zero starting gain and pitch make the first frame ramp up from silence.
		this.lastPitch = 0;
		this.frameIndex = 0;
		this.random = new XorShiftRandom(System.currentTimeMillis());
	}

	@Override
	protected final void release() {
		this.frameBuffer = null;
		this.lpcCoefs = null;
		this.frameGains = null;
		this.framePitches = null;
		this.frameVoicing = null;
		this.random = null;
	}

	@Override
	protected final int step() {
		// First half of the progress range analyses the frames, second half resynthesizes them
		if (this.getState() < 512) {
			if (this.frameIndex >= this.frameCount) {
				return 512;
			} else {
				for (int i = 0; i < 160; i++) {
					this.frameBuffer[i] = this.input[this.frameIndex * 160 + i];
				}

				this.frameGains[this.frameIndex] = PitchAnalyzer.analyze(this.frameBuffer, this.lpcCoefs[this.frameIndex]);
				this.framePitches[this.frameIndex] = PitchAnalyzer.pitchLag;
				this.frameVoicing[this.frameIndex] = PitchAnalyzer.voicing;
				// Only strongly voiced frames (voicing above 0.7 of 1024) with a lag strictly between
				// 16 and 100 contribute to the average pitch.
				if (this.frameVoicing[this.frameIndex] > 0.7D * 1024 && PitchAnalyzer.pitchLag > 16 && PitchAnalyzer.pitchLag < 100) {
					// Holds the running sum of lags until the last frame, when it becomes the
					// mean.
					this.averagePitch += (float) PitchAnalyzer.pitchLag;
					++this.voicedFrames;
				}

				++this.frameIndex;
				if (this.frameIndex == this.frameCount) {
					// The mean lag of the voiced frames; with no voiced frames it is 60.
					this.averagePitch = this.voicedFrames == 0 ? 60.0F : this.averagePitch / (float) this.voicedFrames;
					this.frameIndex = 0;
					return 512;
				} else {
					// Analysis maps frames to 0..512; 25 of 50 frames gives (25 << 9) / 50 = 256.
					return (this.frameIndex << 9) / this.frameCount;
				}
			}
		} else {
			float frameGain = this.frameGains[this.frameIndex];
			int framePitch = this.framePitches[this.frameIndex];

			for (int sampleIndex = 0; sampleIndex < 160; sampleIndex++) {
				// Gain and pitch move linearly from the previous frame's values to this frame's;
				// at sampleIndex 40, with gains 0.2 then 0.6, gain = (0.6·40 + 0.2·120) / 160 =
				// 0.3.
				float gain = (frameGain * (float) sampleIndex + this.lastGain * (float) (160 - sampleIndex)) / 160.0F;
				int pitch = (int) ((float) (framePitch * sampleIndex + this.lastPitch * (160 - sampleIndex)) / 160.0F);
				int outPitch = pitch;
				if (this.mode == 2) {
					// Mode 2 gives averagePitch² / pitch, rounded: with an average of 60, lag 40
					// becomes 90 and lag 90 becomes 40.
					outPitch = (int) (this.averagePitch / ((float) pitch / this.averagePitch) + 0.5F);
				}

				if (this.mode == 1) {
					outPitch = 90;
				}

				int gainScale = (int) (gain * 1024.0F);
				int carrier = PitchAnalyzer.nextPulseValue(outPitch, 0) * gainScale >> 10;
				int noise = this.random.nextIntInRange(-20000, 20000) * gainScale >> 10;
				int voicing = this.frameVoicing[this.frameIndex];
				// Voicing is squared into a 0..1024 weight, so voicing 1024 gives pure pulse and
				// 512 gives a weight of 256, a mostly noise mix.
				int voicedWeight = voicing * voicing >> 10;
				this.frameBuffer[sampleIndex] = carrier * voicedWeight + noise * (1024 - voicedWeight) >> 10;
			}

			PitchAnalyzer.applySynthesisFilter(this.frameBuffer, this.lpcCoefs[this.frameIndex]);

			for (int sampleIndex = 0; sampleIndex < 160; sampleIndex++) {
				int sample;
				// The filtered samples are clipped to the signed 16-bit range before storage.
				if ((sample = this.frameBuffer[sampleIndex]) > 32767) {
					sample = 32767;
				} else if (sample < -32768) {
					sample = -32768;
				}

				this.output[this.frameIndex * 160 + sampleIndex] = sample;
			}

			this.lastGain = frameGain;
			this.lastPitch = framePitch;
			++this.frameIndex;
			// Synthesis maps frames to 512..1024, reaching 1024 after the last frame.
			return 512 + 512 * this.frameIndex / this.frameCount;
		}
	}
}
