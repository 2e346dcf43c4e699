/*
 * Reads and writes small local files as byte arrays, joined strings or lists of lines, and splits
 * a '#'-separated record read from a per-process file on external storage. Each method opens and
 * closes its own stream, and there is no shared state. Failures are handled differently per
 * method: writeFile only prints them, readFile returns what it has read so far, readLines rethrows
 * them as IOException, and readCoreFileParts prints them and still splits whatever was read.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/**
	 * The app's private files folder, or null without a context.
	 */
	public static File getDataDir(Context context) {
		return context == null ? null : context.getFilesDir();
	}

	public static void writeFile(String file, byte[] data) {
		FileOutputStream fileOutputStream = null;
		try {
			File writeFile = new File(file);
			if(!writeFile.exists()){
				writeFile.createNewFile();
			}
			// The stream opens in overwrite mode, so any earlier content is replaced rather than
			// appended to.
			fileOutputStream = new FileOutputStream(writeFile);
			fileOutputStream.write(data);
			fileOutputStream.flush();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(fileOutputStream != null){
				try {
					fileOutputStream.close();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * A failure to close is ignored, so the result of the caller's read is kept.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	/**
	 * Returns null for a missing or zero-length file. Line terminators are dropped, so the lines
	 * "a" and "b" come back as "ab".
	 */
	public static String readFile(String fileName) {
		File readFile = new File(fileName);
		if (!readFile.exists() || readFile.length() == 0) {
			return null;
		}

		BufferedReader bufferedReader = null;
		StringBuffer result = new StringBuffer();
		try {
			bufferedReader = new BufferedReader(new FileReader(readFile));

			String temp;
			while ((temp = bufferedReader.readLine()) != null) {
				result.append(temp);
			}
		} catch (Exception e) {
			// 出错时返回已读取的内容
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result.toString();
	}

	/**
	 * Lines that are exactly empty are skipped, but lines of spaces are kept. A missing file or a
	 * read error reaches the caller as an IOException that wraps the cause.
	 */
	public static List<String> readLines(String filePath) throws IOException {
		List<String> lines = new ArrayList<String>();
		File file = new File(filePath);

		BufferedReader bufferedReader = null;

		try {
			bufferedReader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}

				lines.add(line);
			}
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			closeQuietly(bufferedReader);
		}
		return lines;
	}

	/**
	 * Reads the file named after the process under Android/data/<processName>/files/corefile on
	 * external storage. Lines are joined and then split on '#', so "a#b" followed by "#c" gives
	 * [a, b, c]. Trailing empty parts are dropped by split.
	 */
	public static String[] readCoreFileParts(String processName) {
		StringBuffer parts = new StringBuffer();
		String sdPath = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including read-only, returns null without reading.
		if (sdPath.equals(Environment.MEDIA_MOUNTED)) {
			File theFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + processName + "/files" + "/corefile" + File.separator);

			BufferedReader bufferedReader = null;
			try {
				File corefile = new File(theFile, processName);
				if (!corefile.exists() || corefile.length() == 0) {
					return null;
				}
				bufferedReader = new BufferedReader(new FileReader(corefile));
				String temp;
				while ((temp = bufferedReader.readLine()) != null) {
					parts.append(temp);
					BiLogger.logInfo("FileUtils", temp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			String[] result = parts.toString().split("#");
			BiLogger.logInfo("FileUtils", parts.toString());
			return result;
		}

		return null;
	}

}
