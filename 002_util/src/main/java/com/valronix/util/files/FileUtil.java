package com.valronix.util.files;

import java.io.File;

/**
 * Helpers for files on disk.
 */
public class FileUtil {
  private FileUtil() {}

  /**
   * Whether the file exists, is a regular file and can be read.
   */
  public static boolean isReadableFile(File file) {
    // False for a missing file, a folder, or an unreadable file.
    return file.isFile() && file.canRead();
  }
}
