/*
 * Drives one shared media Player for both playback and microphone capture, guarded by a static
 * state code: 1 idle, 2 after startRecording, 3 after beginRecording, 4 after play. Recording
 * needs startRecording, then beginRecording, then stopRecording, which also accepts state 2;
 * playback needs play, then stopPlayback. Each call checks the state first and returns false
 * without touching the player when it does not match. On failure the player is closed and both
 * player and recordControl are cleared.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

public final class AudioController {
	private static int state = 1;
	private static RecordControl recordControl;
	private static Player player;
	/**
	 * Read by MediaEndListener: the event type to post when playback reaches the end; nothing is
	 * posted while it is null.
	 */
	protected static String endEventType;
	private static PlayerListener listener = new MediaEndListener();

	public static final boolean play(String fileUrl, String endEvent) {
		if (state != 1) {
			return false;
		} else {
			try {
				player = Manager.createPlayer(fileUrl);
				// Set before starting so the end-of-media listener knows which event to post.
				endEventType = endEvent;
				player.addPlayerListener(listener);
				// Realizing must come before getControl, because controls are unavailable on an
				// unrealized player.
				player.realize();
				VolumeControl volumeControl = (VolumeControl)((Controllable)player).getControl("VolumeControl");
				volumeControl.setMute(false);
				volumeControl.setLevel(100);
				player.start();
			} catch (Throwable e) {
				if (player != null) {
					try {
						player.close();
					} catch (Throwable closeError) {
					}
				}

				player = null;
				recordControl = null;
				return false;
			}

			state = 4;
			return true;
		}
	}

	public static final boolean stopPlayback() {
		if (state != 4) {
			return false;
		} else {
			try {
				player.stop();
				player.removePlayerListener(listener);
				player.close();
				player = null;
			} catch (Throwable e) {
				if (player != null) {
					try {
						player.close();
					} catch (Throwable closeError) {
					}
				}

				player = null;
				recordControl = null;
				// Even a failed stop drops back to state 1, so a new play or recording can start
				// afterwards.
				state = 1;
				return false;
			}

			state = 1;
			return true;
		}
	}

	public static final boolean startRecording(String fileUrl) {
		if (state != 1) {
			return false;
		} else {
			try {
				// Captures from the audio device as PCM; the data reaches fileUrl only through the
				// RecordControl, not through this player.
				player = Manager.createPlayer("capture://audio?encoding=pcm");
				player.realize();
				recordControl = (RecordControl)((Controllable)player).getControl("RecordControl");
				recordControl.setRecordLocation(fileUrl);
				player.prefetch();
			} catch (Throwable e) {
				e.printStackTrace();
				if (player != null) {
					try {
						player.close();
					} catch (Throwable closeError) {
					}
				}

				player = null;
				recordControl = null;
				return false;
			}

			state = 2;
			return true;
		}
	}

	public static final boolean beginRecording() {
		if (state != 2) {
			return false;
		} else {
			try {
				// startRecord takes effect only once the player is started, so both calls are
				// needed.
				recordControl.startRecord();
				player.start();
			} catch (Throwable e) {
				if (player != null) {
					try {
						player.close();
					} catch (Throwable closeError) {
					}
				}

				player = null;
				recordControl = null;
				return false;
			}

			state = 3;
			return true;
		}
	}

	public static final boolean stopRecording() {
		if (state == 3 || state == 2) {
			// State is reset before commit, so the controller is idle again even when commit or
			// close throws.
			state = 1;

			try {
				// commit finishes writing the recording to the location set in startRecording.
				recordControl.commit();
				player.close();
				recordControl = null;
				player = null;
				return true;
			} catch (Throwable e) {
				if (player != null) {
					try {
						player.close();
					} catch (Throwable closeError) {
					}
				}

				player = null;
				recordControl = null;
				return false;
			}
		} else {
			return false;
		}
	}
}
