package com.ensoftcorp.module.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers that never throw checked exceptions.
 */
public class FileUtils {

  /**
   * The canonical file, or the absolute file when it cannot be canonicalized.
   */
  public static File getCanonicalFile(File file) {
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      return file.getAbsoluteFile();
    }
  }

  public static String getPath(File file) {
    return file.getAbsolutePath();
  }
}
