/*
 * Moves model folders into and out of zip files and reads or writes JSON and text files, wrapping
 * each IOException in an MLException that names the path. zipFolder and unzipFolder undo each
 * other for folders of regular files, because entry names are paths relative to the folder, which
 * unzip resolves back under its target. Filename lists the on-disk names used elsewhere to build
 * paths.
 */
package com.norvatia.ml.wrapper.util;

import com.norvatia.ml.wrapper.exception.MLException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class FileUtils {

  /**
   * getName gives the name on disk, which differs from the constant's name().
   */
  public enum Filename {
    MODEL_DIR("model"),
    DATA_DIR("data"),
    MODEL_PROP_JSON("property.json"),
    TRAINING_FILE_DIR("training"),
    ML_TOOLS_PROPERTIES("mltools.properties"),
    DATA_PROCESS_PROP_FILE("dataprocess.properties"),
    UNIQUEVALUE_PROPERTIES("uniquevalue.properties"),
    ALGORITHM_CONF("algorithm.json"),
    ALGORITHM_CONF_DIR("algorithm"),
    MLTOOL_CONF_DIR("mltools");

    private final String name;

    private Filename(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Entries are named relative to the folder; an older zip at zipPath is replaced.
   */
  public static void zipFolder(String folderPath, String zipPath) throws MLException {
    Path folder = Paths.get(folderPath);
    try (Stream<Path> files = Files.walk(folder);
        ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Paths.get(zipPath)))) {
      // Only regular files become entries, so empty folders are dropped. The iterator cast keeps
      // this a plain for loop, from which the IOException thrown by copy can reach the catch; a
      // forEach lambda would not allow that.
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        // A Windows path a\b becomes a/b, the separator that zip entry names use.
        zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
        Files.copy(file, zip);
        zip.closeEntry();
      }
    } catch (IOException e) {
      throw new MLException("Cannot zip folder " + folderPath, e);
    }
  }

  /**
   * Creates the folder when absent and replaces files already in it.
   */
  public static void unzipFolder(String zipPath, String folderPath) throws MLException {
    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(zipPath)))) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        Path file = Paths.get(folderPath, entry.getName());
        Files.createDirectories(file.getParent());
        // Copies only up to the end of the current entry. REPLACE_EXISTING lets an unzip over a
        // filled folder overwrite files with the same name, while other files stay.
        Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) {
      throw new MLException("Cannot unzip " + zipPath, e);
    }
  }

  public static JSONObject convertFileToJson(String path) throws MLException {
    try {
      // Reads UTF-8; malformed JSON throws an unchecked JSONException, not an MLException.
      return new JSONObject(Files.readString(Paths.get(path)));
    } catch (IOException e) {
      throw new MLException("Cannot read " + path, e);
    }
  }

  public static void writeStringAsFile(String content, String path) throws MLException {
    try {
      Path file = Paths.get(path);
      Files.createDirectories(file.getParent());
      Files.writeString(file, content);
    } catch (IOException e) {
      throw new MLException("Cannot write " + path, e);
    }
  }
}
