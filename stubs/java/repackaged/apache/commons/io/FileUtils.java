// Stand-in for a repackaged copy of Apache Commons IO: hands on to commons-io's FileUtils.
package repackaged.apache.commons.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	private FileUtils() {
	}

	public static byte[] readFileToByteArray(File file) throws IOException {
		return org.apache.commons.io.FileUtils.readFileToByteArray(file);
	}
}
