/*
 * Runs a WavProcessor over the given samples in slices, one slice per zero-delay Update event, so
 * the screen keeps handling events while the progress bar advances toward 1024. When processing
 * completes, the result is written as a WAV file to filePath and the scene switches to nextScreen;
 * a SysPause resets the processor and switches to errorScreen. Failures map to help pages: 1 for
 * out of memory, 2 for a failed write, 3 for anything else.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;
import com.pelbelor.voicetransformer.VoiceTransformer;

public final class SaveScreen extends Scene {
	private int[] samples;
	private WavProcessor processor;
	private Scene nextScreen;
	private Scene errorScreen;
	private String filePath;

	public SaveScreen(int[] samples, WavProcessor processor, String filePath, Scene nextScreen, Scene errorScreen) {
		this.samples = samples;
		this.processor = processor;
		this.nextScreen = nextScreen;
		this.errorScreen = errorScreen;
		this.filePath = filePath;
	}

	final public void enter() {
		ProgressBarUi.showBar(Strings.pleaseWait);
		SoftKeyBar.setKeys(Resources.NONE, Resources.NONE, Resources.NONE);
		SoftKeyBar.drawSoftKeys(true);
		Game.repaint();
		Game.postEvent("Update", null, null, 0L);
	}

	final public void exit() {
		// References are dropped so the sample arrays can be garbage collected once the scene is
		// left.
		this.processor = null;
		this.samples = null;
		this.nextScreen = null;
		this.filePath = null;
	}

	final public String[] subscribedEvents() {
		return AppConfig.eventNamesBasic;
	}

	final public void handleEvent(Event event) {
		if (event.type == "SysPause") {
			try {
				this.processor.reset();
				Scene.switchTo(this.errorScreen, true, true);
			} catch (Throwable e) {
				Scene.switchTo(new HelpScreen(3), true, true);
			}
		} else if (event.type == "Update") {
			try {
				// State -1 means not started; start receives the samples and 8000, and the next
				// Update begins processing.
				if (this.processor.getState() == -1) {
					this.processor.start(this.samples, 8000);
					Game.postEvent("Update", null, null, 0L);
				} else if (this.processor.getState() >= 1024) {
					// Processing has already finished, so an extra Update does nothing.
					return;
				} else {
					int progress = this.processor.process();
					ProgressBarUi.updateBar(progress);
					ProgressBarUi.hideBar();
					if (progress == 1024) {
						this.samples = this.processor.finish();
						if (!VoiceTransformer.writeWav(this.samples, this.filePath)) {
							Scene.switchTo(new HelpScreen(2), true, true);
						} else {
							// Only writing the processed-effect file records which effect it
							// holds, pairing with the reset to -1 when a new recording starts.
							if (this.filePath.equals(AppConfig.getBasePath() + "VtrLastProc.wav")) {
								AppConfig.setProcessedEffect(AppConfig.getSelectedIndex());
							}

							this.samples = null;
							Scene.switchTo(this.nextScreen, true, true);
						}
					} else {
						Game.postEvent("Update", null, null, 0L);
					}
				}
			} catch (OutOfMemoryError e) {
				Scene.switchTo(new HelpScreen(1), true, true);
			} catch (Throwable e) {
				Scene.switchTo(new HelpScreen(3), true, true);
			}
		}

	}
}
