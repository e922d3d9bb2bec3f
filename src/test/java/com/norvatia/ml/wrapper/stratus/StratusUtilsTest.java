/*
 * Round-trips a model's three stored files through StratusUtils: persist uploads data.zip,
 * model.zip and property.json from the model folder, fetch writes them back there, and delete
 * removes them. The files hold plain text rather than real zips, and each must come back byte for
 * byte.
 */
package com.norvatia.ml.wrapper.stratus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.util.Utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Needs the Stratus stand-in running. */
class StratusUtilsTest {

  @Test
  void storesFetchesAndDeletesDataModelAndProperty() throws Exception {
    // A fresh random id keeps this run's objects apart from those of other runs.
    String id = Utils.getRandom();
    String zuid = "stratustest";
    Path folder = Paths.get(MLFiles.getModelFolderPath(id));
    Files.createDirectories(folder);
    List<String> names = List.of("data.zip", "model.zip", "property.json");
    for (String name : names) {
      Files.writeString(folder.resolve(name), "content of " + name);
    }

    StratusUtils.persistData(id, zuid);
    StratusUtils.persistModel(id, zuid);
    StratusUtils.persistProperty(id, zuid);
    for (String name : names) {
      // Deleting the local copies makes the reads below prove that the fetch worked.
      Files.delete(folder.resolve(name));
    }
    StratusUtils.fetchData(id, zuid);
    StratusUtils.fetchModel(id, zuid);
    StratusUtils.fetchProperty(id, zuid);
    for (String name : names) {
      assertEquals("content of " + name, Files.readString(folder.resolve(name)));
    }

    StratusUtils.deleteData(id, zuid);
    StratusUtils.deleteModel(id, zuid);
    StratusUtils.deleteProperty(id, zuid);
    // After delete the store answers with a non-2xx status, which StratusClient turns into
    // MLException.
    assertThrows(MLException.class, () -> StratusUtils.fetchData(id, zuid));
    assertThrows(MLException.class, () -> StratusUtils.fetchModel(id, zuid));
    assertThrows(MLException.class, () -> StratusUtils.fetchProperty(id, zuid));
  }
}
