/*
 * Wraps file-connection operations for the app's storage: existence checks, directory creation,
 * deletion, free-space queries, numbered file naming and byte copying. Each method opens its own
 * FileConnection and closes it before returning, ignoring close errors. Failures come back as the
 * return value (false, -1 or null) rather than as exceptions. The two storage roots are chosen
 * once in the static initializer from the platform property, and the free-space queries read them.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil {
	/**
	 * Both roots are URLs ending in a slash, set by the static initializer below.
	 */
	public static String primaryRoot;
	public static String secondaryRoot;

	public static final boolean createDirectory(String path) {
		// An existing path counts as success, so calling this again on the same path still returns
		// true.
		if (exists(path)) {
			return true;
		} else {
			boolean success = true;
			FileConnection fileConnection = null;

			try {
				fileConnection = (FileConnection) Connector.open(path);
				fileConnection.mkdir();
			} catch (Throwable e) {
				success = false;
			} finally {
				if (fileConnection != null) {
					try {
						fileConnection.close();
					} catch (Exception closeError) {
					}
				}

			}

			return success;
		}
	}

	public static final boolean exists(String path) {
		boolean fileexists = false;
		FileConnection fileConnection = null;

		try {
			fileConnection = (FileConnection) Connector.open(path);
			fileexists = fileConnection.exists();
		} catch (Throwable e) {
			// Any failure to open or query, such as a malformed URL, reports the path as missing.
			fileexists = false;
		} finally {
			if (fileConnection != null) {
				try {
					fileConnection.close();
				} catch (Exception closeError) {
				}
			}

		}

		return fileexists;
	}

	public static final boolean deleteFile(String fileName) {
		if (!exists(fileName)) {
			return false;
		} else {
			boolean success = true;
			FileConnection fileConnection = null;

			try {
				// exists is checked again on the new connection; if the file is gone by now,
				// nothing is deleted but true is still returned.
				if ((fileConnection = (FileConnection) Connector.open(fileName)).exists()) {
					fileConnection.delete();
				}
			} catch (Throwable e) {
				success = false;
			} finally {
				if (fileConnection != null) {
					try {
						fileConnection.close();
					} catch (Exception closeError) {
					}
				}

			}

			return success;
		}
	}

	public static final long primaryFreeSpace() {
		long freeSpace = 0L;
		FileConnection fileConnection = null;

		try {
			fileConnection = (FileConnection) Connector.open(primaryRoot);
			freeSpace = fileConnection.availableSize();
		} catch (Throwable e) {
			// Returning -1 lets callers tell a failure apart from a root with 0 bytes free; the
			// finally block still closes the connection.
			return -1L;
		} finally {
			if (fileConnection != null) {
				try {
					fileConnection.close();
				} catch (Throwable closeError) {
				}
			}

		}

		return freeSpace;
	}

	public static final long secondaryFreeSpace() {
		long freeSpace = 0L;
		FileConnection fileConnection = null;

		try {
			fileConnection = (FileConnection) Connector.open(secondaryRoot);
			freeSpace = fileConnection.availableSize();
		} catch (Throwable e) {
			return -1L;
		} finally {
			if (fileConnection != null) {
				try {
					fileConnection.close();
				} catch (Throwable closeError) {
				}
			}

		}

		return freeSpace;
	}

	// Returns the prefix + next five-digit number + suffix; at 99999 the last file is deleted and reused
	public static final String nextFileName(String directory, String filePrefix, String fileSuffix) {
		String nextFileName;
		FileConnection fileConnection = null;

		try {
			fileConnection = (FileConnection) Connector.open(directory);
			// Lists only names matching prefix*suffix, hidden files excluded; Rec00007.wav and
			// Rec00012.wav give a maximum of 12 and the result Rec00013.wav, while an empty
			// directory leaves -1 and yields Rec00000.wav.
			Enumeration files = fileConnection.list(filePrefix + "*" + fileSuffix, false);
			int prefixLength = filePrefix.length();
			int numberEnd = prefixLength + 5;
			int maxFileNumber = -1;
			while (files.hasMoreElements()) {
				// Takes the five characters right after the prefix; a matching name shorter than
				// that is skipped.
				String fileName = (String) files.nextElement();
				if (fileName.length() < numberEnd) continue;
				String fileNumberString = fileName.substring(prefixLength, numberEnd);
				boolean isNumber = true;

				for (int i = 0; i < 5; ++i) {
					// A name whose five characters are not all digits, such as Rec_abc12.wav, is
					// ignored.
					isNumber = Character.isDigit(fileNumberString.charAt(i)) && isNumber;
				}

				int fileNumber;
				if (isNumber && (fileNumber = Integer.parseInt(fileNumberString)) > maxFileNumber) {
					maxFileNumber = fileNumber;
				}
			}

			// The listing connection is closed before the 99999 case opens a second connection on
			// the file itself.
			fileConnection.close();
			if (maxFileNumber == 99999) {
				// directory must end with a separator, since the file URL is formed by plain
				// concatenation.
				fileConnection = (FileConnection) Connector.open(directory + filePrefix + "99999" + fileSuffix);
				fileConnection.delete();
				nextFileName = filePrefix + "99999" + fileSuffix;
			} else {
				maxFileNumber++;
				StringBuffer fileNumberBuffer;
				(fileNumberBuffer = new StringBuffer()).append(maxFileNumber);
				while (fileNumberBuffer.length() < 5) {
					fileNumberBuffer.insert(0, '0');
				}

				nextFileName = filePrefix + fileNumberBuffer.toString() + fileSuffix;
			}
		} catch (Throwable e) {
			// Any failure, including a failed delete of the 99999 file, returns null.
			if (fileConnection != null) {
				try {
					fileConnection.close();
				} catch (Throwable closeError) {
				}
			}

			return null;
		}

		if (fileConnection != null) {
			try {
				fileConnection.close();
			} catch (Throwable closeError) {
			}
		}

		return nextFileName;
	}

	public static final boolean copyFile(String sourceFile, String destinationFile) {
		FileConnection sourceFileConnection = null;
		FileConnection destinationFileConnection = null;
		InputStream sourceStream = null;
		OutputStream destinationStream = null;

		try {
			sourceFileConnection = (FileConnection) Connector.open(sourceFile);
			destinationFileConnection = (FileConnection) Connector.open(destinationFile);
			// An existing destination is deleted and recreated, so the copy replaces it instead of
			// writing over its start.
			if (destinationFileConnection.exists()) {
				destinationFileConnection.delete();
			}

			destinationFileConnection.create();
			sourceStream = sourceFileConnection.openInputStream();
			destinationStream = destinationFileConnection.openOutputStream();
			// The inner loop fills this 10240-byte buffer until it is full or the source ends,
			// then writes it; the outer loop repeats only while a full buffer was read. A
			// 25000-byte file is written as 10240, 10240 and 4520 bytes; a file of exactly 20480
			// bytes ends with a zero-length write.
			byte[] buffer = new byte[10240];

			int totalRead;
			do {
				int read;
				for (totalRead = 0; totalRead < 10240 && (read = sourceStream.read(buffer, totalRead, 10240 - totalRead)) != -1; totalRead += read) {
				}

				destinationStream.write(buffer, 0, totalRead);
			} while (totalRead == 10240);

			return true;
		} catch (Throwable e) {
			System.out.println(e);
			e.printStackTrace();
			return false;
		} finally {
			if (sourceStream != null) {
				try {
					sourceStream.close();
				} catch (Exception closeError) {
				}
			}

			if (destinationStream != null) {
				try {
					destinationStream.close();
				} catch (Exception closeError) {
				}
			}

			if (sourceFileConnection != null) {
				try {
					sourceFileConnection.close();
				} catch (Exception closeError) {
				}
			}

			if (destinationFileConnection != null) {
				try {
					destinationFileConnection.close();
				} catch (Exception closeError) {
				}
			}

		}
	}

	static {
		// Roots depend on an exact match of the microedition.platform property; any other value
		// selects c:/ and e:/.
		if (System.getProperty("microedition.platform").equals("SonyEricsson_JP8_240x320/JAVASDK")) {
			primaryRoot = "file:///root1/";
			secondaryRoot = "file:///root2/";
		} else {
			primaryRoot = "file:///c:/";
			secondaryRoot = "file:///e:/";
		}

	}
}
