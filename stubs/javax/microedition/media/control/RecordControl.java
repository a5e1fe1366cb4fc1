package javax.microedition.media.control;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for the Mobile Media API's RecordControl, which the host lacks; only the members the
 * app calls.
 */
public interface RecordControl extends Control {
	void setRecordLocation(String locator) throws IOException, MediaException;

	void startRecord();

	void commit() throws IOException;
}
