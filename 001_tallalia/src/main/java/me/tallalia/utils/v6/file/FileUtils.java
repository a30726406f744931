/*
 * Static file helpers: the stream and byte methods wrap java.nio Files calls, and SneakyThrows
 * rethrows their checked IO exceptions unchecked; the other methods list a folder's files or
 * create a file along with its parent directories.
 */
package me.tallalia.utils.v6.file;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

/**
 * Helper to work with files
 */
public class FileUtils {
  @SneakyThrows
  public static void streamToFile(InputStream stream, File file) {
    // REPLACE_EXISTING makes the copy overwrite an existing target instead of failing.
    Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  @SneakyThrows
  public static byte[] readBytes(File file) {
    return Files.readAllBytes(file.toPath());
  }

  @SneakyThrows
  public static void writeBytes(File file, byte[] bytes) {
    Files.write(file.toPath(), bytes);
  }

  public static List<ExtraFile> getFilesInFolder(File folder, boolean create) {
    return getFilesInFolder(folder, null, create);
  }

  public static List<ExtraFile> getFilesInFolder(File folder, String acceptExtension, boolean create) {
    // Adds the leading dot, so "json" and ".json" both match names ending in ".json".
    if (acceptExtension != null) if (!acceptExtension.startsWith(".")) acceptExtension = "." + acceptExtension;

    if (!folder.exists() && create) folder.mkdirs();

    final String finalAcceptExtension = acceptExtension;
    // listFiles gives null for a missing or unreadable folder, so an empty array is used and the
    // result is an empty list; directories are dropped, and a null extension accepts every file.
    return Arrays.stream(Optional.ofNullable(folder.listFiles()).orElse(new File[0])).filter(File::isFile).filter(
        file -> finalAcceptExtension == null ? true : ((finalAcceptExtension != null) && file.getName().endsWith(
            finalAcceptExtension))
    ).map(ExtraFile::new).collect(Collectors.toList());
  }

  @SneakyThrows
  public static void createIfNotExists(File file) {
    if (!file.exists()) {
      file.setReadable(true);
      file.setWritable(true);
      // a relative path without a directory has no parent
      File parent = file.getParentFile();
      if (parent != null && !parent.exists()) parent.mkdirs();
      // Parents are created first because createNewFile does not make directories.
      file.createNewFile();
    }
  }
}
