package com.zalrito.common.jvm.util;

import com.zalrito.common.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/**
	 * Copies source to destination, replacing an existing destination only when overwrite is set.
	 * Returns false when the copy fails.
	 */
	public static boolean copyFile(File source, File destination, boolean overwrite) {
		try {
			if (overwrite) {
				Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				// Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException for an
				// existing target. It is an IOException, so this returns false.
				Files.copy(source.toPath(), destination.toPath());
			}
			return true;
		} catch (IOException e) {
			Log.getInstance().logError("Could not copy " + source + " to " + destination, e);
			return false;
		}
	}
}
