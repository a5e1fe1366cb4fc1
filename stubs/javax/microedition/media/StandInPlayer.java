/*
 * Unlike a real Mobile Media API Player, realize, prefetch and start on a closed player return
 * quietly rather than throwing IllegalStateException.
 */
package javax.microedition.media;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in player for this host, which has no audio device. As a microphone (micInput set) its
 * commit writes the WAV file micInput to the record location. As a speaker (file set) it reads the
 * file's WAV header on realize, plays nothing, and reports END_OF_MEDIA once the file's duration has
 * passed while started.
 */
final class StandInPlayer implements Player, RecordControl, VolumeControl, Runnable {
	private final String micInput;
	private final String file;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	private String recordLocation;
	private boolean recording;
	private long duration;
	private long played;
	private long startedAt;
	private boolean muted;
	private int level = 100;

	StandInPlayer(String micInput, String file) {
		this.micInput = micInput;
		this.file = file;
	}

	public synchronized void realize() throws MediaException {
		if (state != UNREALIZED) {
			return;
		}
		if (file != null) {
			byte[] header = new byte[44];
			try {
				FileConnection fc = (FileConnection) Connector.open(file, Connector.READ);
				try {
					InputStream in = fc.openInputStream();
					int n = 0;
					for (int r; n < 44 && (r = in.read(header, n, 44 - n)) > 0; n += r) {
					}
					in.close();
					if (n < 44 || header[0] != 'R' || header[8] != 'W') {
						throw new MediaException("Not a WAV file: " + file);
					}
				} finally {
					fc.close();
				}
			} catch (MediaException e) {
				throw e;
			} catch (Exception e) {
				throw new MediaException(e.toString());
			}
			long byteRate = readInt(header, 28);
			duration = byteRate <= 0 ? 0 : readInt(header, 40) * 1000L / byteRate;
		}
		state = REALIZED;
	}

	private static long readInt(byte[] b, int at) {
		return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state != PREFETCHED) {
			return;
		}
		state = STARTED;
		startedAt = System.currentTimeMillis();
		if (file != null) {
			new Thread(this).start();
		}
	}

	/** Waits out the rest of the file while this start lasts, then reports the end of media. */
	public void run() {
		long myStart;
		synchronized (this) {
			myStart = startedAt;
			try {
				while (state == STARTED && startedAt == myStart) {
					long left = duration - played - (System.currentTimeMillis() - startedAt);
					if (left <= 0) {
						break;
					}
					wait(left);
				}
			} catch (InterruptedException e) {
				return;
			}
			if (state != STARTED || startedAt != myStart) {
				return;
			}
			state = PREFETCHED;
			played = 0;
		}
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, null);
		}
	}

	public synchronized void stop() {
		if (state == STARTED) {
			played += System.currentTimeMillis() - startedAt;
			state = PREFETCHED;
			notifyAll();
		}
	}

	public synchronized void deallocate() {
		stop();
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public synchronized void close() {
		state = CLOSED;
		notifyAll();
	}

	/**
	 * The requested time is ignored and 0 is returned; a real Player seeks to it.
	 */
	public long setMediaTime(long now) {
		return 0;
	}

	/**
	 * This always returns TIME_UNKNOWN, where a real Player reports its position.
	 */
	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return file == null ? TIME_UNKNOWN : duration * 1000;
	}

	public String getContentType() {
		return "audio/x-wav";
	}

	/**
	 * The loop count is ignored, so a file always plays once.
	 */
	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener l) {
		listeners.addElement(l);
	}

	public void removePlayerListener(PlayerListener l) {
		listeners.removeElement(l);
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		if (micInput != null ? type.endsWith("RecordControl") : type.endsWith("VolumeControl")) {
			return this;
		}
		return null;
	}

	public void setRecordLocation(String locator) {
		recordLocation = locator;
	}

	public void startRecord() {
		recording = true;
	}

	/** Writes the microphone input to the record location, replacing what is there. */
	public void commit() throws java.io.IOException {
		if (!recording) {
			return;
		}
		recording = false;
		FileConnection fc = (FileConnection) Connector.open(recordLocation);
		try {
			if (fc.exists()) {
				fc.truncate(0);
			} else {
				fc.create();
			}
			OutputStream out = fc.openOutputStream();
			InputStream in = new FileInputStream(micInput);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} finally {
			fc.close();
		}
	}

	public void setMute(boolean mute) {
		muted = mute;
	}

	public boolean isMuted() {
		return muted;
	}

	public int setLevel(int level) {
		this.level = level < 0 ? 0 : level > 100 ? 100 : level;
		return this.level;
	}

	public int getLevel() {
		return level;
	}
}
