/*
 * Runs the recording screen: entering starts the capture prepared by
 * AudioController.startRecording, and Update events every 10 ms animate a progress bar, a blinking
 * microphone LED, turning wheels and the record graphic for up to 20 seconds. The stop key, the
 * 20-second TimeOut, SysPause or SysDispose end the capture. A normal stop loads the samples and
 * hands them to SaveScreen, which processes them with AppConfig.normalizer and writes them back to
 * VtrLastRec.wav. A pause or dispose deletes the file and returns to the menu, and a failure to
 * begin or stop recording goes to help page 6.
 */
package unnamed;

import com.pelbelor.bc.Event;
import com.pelbelor.bc.Game;
import com.pelbelor.bc.Scene;
import com.pelbelor.voicetransformer.AppConfig;
import com.pelbelor.voicetransformer.Strings;
import com.pelbelor.voicetransformer.VoiceTransformer;
import com.nokia.mid.ui.DeviceControl;

public final class RecordingScreen2 extends Scene {
	/**
	 * Time capture began; elapsed time drives the progress bar and the 20-second limit.
	 */
	private long startTime;
	private long lastLightTime;
	/**
	 * Counts Update events; drives the LED blink and the wheel frames.
	 */
	private int tick;

	final public void enter() {
		// beginRecording succeeds only after startRecording left the controller in state 2.
		if (AudioController.beginRecording()) {
			Game.postEvent("TimeOut", null, null, 20000L);
			this.startTime = System.currentTimeMillis();
			NavigationActions.redrawAndHide();
			ProgressBarUi.showBar(Strings.recording);
			ProgressBarUi.updateBar(0);
			SoftKeyBar.setKeys(Resources.NONE, Strings.stop, Resources.NONE);
			SoftKeyBar.drawSoftKeys(false);
			Game.repaint();
			Game.postEvent("Update", null, null, 10L);
			this.tick = 0;
			DeviceControl.setLights(0, 100);
			this.lastLightTime = this.startTime;
			// Clears the processed effect, since a new recording invalidates any earlier processed
			// result.
			AppConfig.setProcessedEffect(-1);
		} else {
			Scene.switchTo(new HelpScreen(6), true, true);
		}

	}

	final public void exit() {
		// Pending timers are removed so they are not left queued after the scene changes.
		Game.removeEvents("TimeOut", null);
		Game.removeEvents("Update", null);
	}

	final public String[] subscribedEvents() {
		return AppConfig.eventNamesWithTimeOut;
	}

	final public void handleEvent(Event event) {
		long currentTime;
		int progress;
		if (event.type == "Update") {
			// Maps elapsed time to 0..1024 over 20 s, rounding to nearest by adding half the
			// divisor: after 5010 ms, (5010·1024 + 10000) / 20000 = 257, where plain division
			// would give 256.
			progress = (int) ((((currentTime = System.currentTimeMillis()) - this.startTime << 10) + 10000L) / 20000L);
			if (progress < 0) {
				progress = 0;
			} else if (progress > 1024) {
				progress = 1024;
			}

			ProgressBarUi.updateBar(progress);
			// The LED sprite shows for 16 ticks and the background covers it for the next 16, a
			// 32-tick blink cycle.
			if ((this.tick & 31) < 16) {
				AppConfig.micLedSprite.draw(AppConfig.display, 0, 0, AppConfig.micLedSprite, null);
			} else {
				AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.micLedSprite, null);
			}

			AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
			// The wheel region is cleared to background, then one of six frames is drawn, picked
			// by tick modulo 6.
			switch (this.tick % 6) {
				case 0:
					AppConfig.backgroundSprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
					break;
				case 1:
					AppConfig.wheels15Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
					break;
				case 2:
					AppConfig.wheels30Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
					break;
				case 3:
					AppConfig.wheels45Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
					break;
				case 4:
					AppConfig.wheels60Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
					break;
				case 5:
					AppConfig.wheels75Sprite.draw(AppConfig.display, 0, 0, AppConfig.wheels15Sprite, null);
			}

			AppConfig.recordSprite.draw(AppConfig.display, 0, 0, AppConfig.recordSprite, null);
			ProgressBarUi.hideBar();
			Game.repaintRegion(AppConfig.micLedSprite);
			Game.repaintRegion(AppConfig.wheels15Sprite);
			Game.repaintRegion(AppConfig.recordSprite);
			// Updates stop being rescheduled after 20 s; the TimeOut event then ends the
			// recording.
			if (currentTime - this.startTime < 20000L) {
				Game.postEvent("Update", null, null, 10L);
			}

			++this.tick;

			// Keep the backlight on while recording
			if (currentTime - this.lastLightTime > 7000L) {
				DeviceControl.setLights(0, 100);
				this.lastLightTime = currentTime;
			}

		} else if (SoftKeyBar.handleKey(event, true) == Strings.stop || event.type == "TimeOut" || event.type == "SysPause" || event.type == "SysDispose") {
			NavigationActions.redrawAndHide();
			ProgressBarUi.showBar(Strings.pleaseWait);
			ProgressBarUi.updateBar(0);
			SoftKeyBar.setKeys(Resources.NONE, Resources.NONE, Resources.NONE);
			SoftKeyBar.drawSoftKeys(false);
			Game.repaint();
			// The please-wait bar is drawn and repainted first, so it is visible while the
			// recording is committed.
			if (!AudioController.stopRecording()) {
				Scene.switchTo(new HelpScreen(6), true, true);
			} else if (event.type != "SysPause" && event.type != "SysDispose") {
				int[] samples;
				// If loading fails, loadRecording has already switched to an error page.
				if ((samples = VoiceTransformer.loadRecording()) == null) {
					return;
				}

				NavigationActions.redrawAndHide();
				SoftKeyBar.drawSoftKeys(false);
				// The file is deleted after loading so SaveScreen can write the processed samples
				// to the same path.
				if (!FileUtil.deleteFile(AppConfig.getBasePath() + "VtrLastRec.wav")) {
					Scene.switchTo(new HelpScreen(3), true, true);
				} else {
					Scene.switchTo(new SaveScreen(samples, AppConfig.normalizer, AppConfig.getBasePath() + "VtrLastRec.wav", AppConfig.effectScreen, AppConfig.menuScreen), true, true);
				}
			} else {
				// On pause or dispose the partial file is discarded; a failure to delete it goes
				// to help page 3.
				if (FileUtil.exists(AppConfig.getBasePath() + "VtrLastRec.wav") && !FileUtil.deleteFile(AppConfig.getBasePath() + "VtrLastRec.wav")) {
					Scene.switchTo(new HelpScreen(3), true, true);
				} else {
					Scene.switchTo(AppConfig.menuScreen, true, true);
				}

			}
		}
	}
}
