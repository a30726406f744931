package me.tallalia.utils.v6.file;

import java.io.File;

/**
 * A file with its name split from the extension, e.g. "5x5.json" gives the file name "5x5".
 */
public class ExtraFile {
  private final File file;

  public ExtraFile(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  /**
   * @return the name without the last extension; a name without a dot is returned whole
   */
  public String getFileName() {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    // The check dot > 0 keeps ".yml" whole, and "a.b.json" gives "a.b".
    return dot > 0 ? name.substring(0, dot) : name;
  }
}
