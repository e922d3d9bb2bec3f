/*
 * Runs Trainer through ColumnMeanTrainer against the object store: a first training, an
 * incremental update, a retrain update, and an update refused because its key names another
 * algorithm. register fills both registries once for the class, adding a plain algorithm that has
 * no trainer. Each test uses a new random model id and writes its input rows to a temp CSV through
 * params. It then calls removeLocal, so that later checks pass only on files fetched back from the
 * store.
 */
package com.norvatia.ml.wrapper.api.train;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.ml.wrapper.api.ModelKey;
import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.UpdateType;
import com.norvatia.ml.wrapper.api.algorithm.Algorithm;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.data.Data;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.example.ColumnMeanTrainer;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;
import com.norvatia.ml.wrapper.stratus.StratusUtils;
import com.norvatia.ml.wrapper.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs the Stratus stand-in running. */
class TrainerTest {
  private static final String ZUID = "trainertest";
  /**
   * ColumnMeanTrainer never reads scale; it is only checked as copied into property.json.
   */
  private static final AlgorithmParameters PARAMS = new AlgorithmParameters(new JSONObject().put("scale", 1));

  /**
   * Static, so JUnit makes one folder for the whole class and deletes it after the last test.
   */
  @TempDir
  static Path csvDir;
  private static Algorithm mean;

  @BeforeAll
  static void register() throws Exception {
    JSONArray algorithms = FileUtils.convertFileToJson(MLFiles.getAlgorithmConfFile()).getJSONArray("algorithms");
    // Added before both initialize calls so that each registry sees it;
    // registersAlgorithmsAndTrainers shows that Trainer has no trainer for it.
    algorithms.put(new JSONObject().put("tag", "plain").put("name", "Plain"));
    Algorithm.initialize(algorithms);
    Trainer.initialize(algorithms);
    // The conf file must hold a columnmean tag, or getAlgorithm throws here and every test fails.
    mean = Algorithm.getAlgorithm("columnmean");
  }

  @Test
  void registersAlgorithmsAndTrainers() throws Exception {
    assertTrue(Trainer.getTrainer(mean) instanceof ColumnMeanTrainer);
    // A known algorithm without a trainer yields null rather than an exception.
    assertNull(Trainer.getTrainer(Algorithm.getAlgorithm("plain")));
    assertEquals(StatusCode.BAD_REQUEST, assertThrows(MLException.class, () -> Algorithm.getAlgorithm("none")).getStatusCode());
  }

  @Test
  void trainPlacesDataWritesPropertyAndUploads() throws Exception {
    ModelKey key = new ModelKey(mean, ZUID);
    String id = key.getModelId();
    JSONObject result = Trainer.getTrainer(mean).train(params(key, "1,2\n3,4\n"), PARAMS, Storage.STRATUS);

    assertEquals(id, result.getString("modelId"));
    assertEquals(List.of("1,2", "3,4"), Files.readAllLines(Paths.get(MLFiles.getModelDataFilePath(id))));
    // property.json records a version, the algorithm's JSON, the parameters, the training result
    // and Data.toJSON of the temp CSV.
    JSONObject property = FileUtils.convertFileToJson(MLFiles.getPropertyPath(id));
    assertEquals(2.0, property.getDouble("version"));
    assertEquals("Column Mean", property.getJSONObject("algorithm").getString("name"));
    assertEquals(1, property.getJSONObject("algorithmParameters").getInt("scale"));
    assertEquals(result.getLong("trainingTime"), property.getJSONObject("trainingResult").getLong("trainingTime"));
    assertTrue(property.getJSONObject("dataJson").getString("filePath").endsWith(".csv"));

    // With the local folder gone, the checks below pass only on files fetched back from the store.
    removeLocal(id);
    StratusUtils.fetchData(id, ZUID);
    StratusUtils.fetchModel(id, ZUID);
    StratusUtils.fetchProperty(id, ZUID);
    // Data and model come back as zips that must be unzipped, while property.json comes back as
    // the file itself.
    FileUtils.unzipFolder(MLFiles.getDataZipPath(id), MLFiles.getModelDataFolderPath(id));
    FileUtils.unzipFolder(MLFiles.getModelZipPath(id), MLFiles.getModelModelFolderPath(id));
    assertEquals(List.of("1,2", "3,4"), Files.readAllLines(Paths.get(MLFiles.getModelDataFilePath(id))));
    assertTrue(Files.exists(Paths.get(MLFiles.getModelModelFolderPath(id), "means.json")));
    // similar compares JSON content regardless of key order.
    assertTrue(property.similar(FileUtils.convertFileToJson(MLFiles.getPropertyPath(id))));
  }

  @Test
  void incrementalUpdateTrainsOnAllRowsUnderANewId() throws Exception {
    ModelKey key = new ModelKey(mean, ZUID);
    Trainer.getTrainer(mean).train(params(key, "1,2\n3,4\n"), PARAMS, Storage.STRATUS);
    // Removing the local copy makes the update fetch the earlier rows from the store, which it
    // needs to reach three rows.
    removeLocal(key.getModelId());
    JSONObject result = Trainer.getTrainer(mean).update(params(key, "5,6\n"), PARAMS, UpdateType.INCREMENTAL, Storage.STRATUS);

    String newId = result.getString("modelId");
    assertNotEquals(key.getModelId(), newId);
    // The earlier rows come first and the new row follows them.
    assertEquals(List.of("1,2", "3,4", "5,6"), Files.readAllLines(Paths.get(MLFiles.getModelDataFilePath(newId))));
    assertEquals(3, result.getInt("rows"));
    assertEquals(newId, FileUtils.convertFileToJson(MLFiles.getPropertyPath(newId)).getJSONObject("trainingResult").getString("modelId"));
    removeLocal(newId);
    // Throws if the new model was not uploaded, which is the check.
    StratusUtils.fetchModel(newId, ZUID);
  }

  @Test
  void retrainUpdatesInPlaceOnAllRows() throws Exception {
    // The earlier data stays in the local folder, which the fetched data.zip is unzipped over.
    ModelKey key = new ModelKey(mean, ZUID);
    Trainer.getTrainer(mean).train(params(key, "1,2\n3,4\n"), PARAMS, Storage.STRATUS);
    JSONObject result = Trainer.getTrainer(mean).update(params(key, "5,6\n"), PARAMS, UpdateType.RETRAIN, Storage.STRATUS);

    assertEquals(List.of("1,2", "3,4", "5,6"), Files.readAllLines(Paths.get(MLFiles.getModelDataFilePath(key.getModelId()))));
    // (1+3+5)/3 = 3 and (2+4+6)/3 = 4; getInt is exact here because both means are whole numbers.
    assertEquals(List.of(3, 4), List.of(result.getJSONArray("means").getInt(0), result.getJSONArray("means").getInt(1)));
    removeLocal(key.getModelId());
    StratusUtils.fetchProperty(key.getModelId(), ZUID);
    // The property fetched from the store shows that the retrain was uploaded with all 3 rows.
    assertEquals(3, FileUtils.convertFileToJson(MLFiles.getPropertyPath(key.getModelId())).getJSONObject("trainingResult").getInt("rows"));
  }

  @Test
  void updateForAnotherAlgorithmIsRefusedBeforeDataMoves() throws Exception {
    ModelKey key = new ModelKey(mean, ZUID);
    Trainer.getTrainer(mean).train(params(key, "1,2\n"), PARAMS, Storage.STRATUS);
    // Same model id but a different algorithm, so the update must notice the mismatch.
    ModelKey other = new ModelKey(Algorithm.getAlgorithm("plain"), ZUID, key.getModelId());

    MLException e = assertThrows(MLException.class,
        () -> Trainer.getTrainer(mean).update(params(other, "5,6\n"), PARAMS, UpdateType.INCREMENTAL, Storage.STRATUS));
    assertEquals(StatusCode.BAD_REQUEST, e.getStatusCode());
    assertEquals("Algorithm mis-match between train and query", e.getMessage());
    // The file still holds only 1,2, so the check ran before the new rows were appended.
    assertEquals(List.of("1,2"), Files.readAllLines(Paths.get(MLFiles.getModelDataFilePath(key.getModelId()))));
  }

  private static TrainerParameters params(ModelKey key, String rows) throws Exception {
    // Makes a fresh file on each call, so calls never share input rows.
    Path csv = Files.writeString(Files.createTempFile(csvDir, "rows", ".csv"), rows);
    return new TrainerParameters(new Data(csv.toString()), key);
  }

  private static void removeLocal(String modelId) throws Exception {
    try (Stream<Path> files = Files.walk(Paths.get(MLFiles.getModelFolderPath(modelId)))) {
      // Reverse order deletes children before their folders, since File.delete leaves a non-empty
      // folder in place; failed deletes are ignored.
      files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
    }
  }
}
