/*
 * Trains and updates models, each through a concrete Trainer subclass found by algorithm in a
 * shared static registry. A train or update call stores the incoming data in the model folder, has
 * the subclass's createModel build the model, adds the elapsed milliseconds as "trainingTime",
 * writes the property JSON, and then zips and persists the data, model and property through
 * StratusUtils. An update first fetches the stored data and property, rejects an algorithm that
 * differs from the stored one, and unzips the old data before retraining. initialize must run
 * before getTrainer returns anything.
 */
package com.norvatia.ml.wrapper.api.train;

import com.norvatia.ml.wrapper.api.ModelKey;
import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.UpdateType;
import com.norvatia.ml.wrapper.api.algorithm.Algorithm;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.data.Data;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;
import com.norvatia.ml.wrapper.stratus.StratusUtils;
import com.norvatia.ml.wrapper.util.FileUtils;
import com.norvatia.ml.wrapper.util.Property;
import com.norvatia.ml.wrapper.util.Utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Trainer {

    /**
     * Filled only by initialize and read by getTrainer; it is a plain HashMap with no locking.
     */
    private static final Map<Algorithm, Trainer> TRAINER_MAP = new HashMap<>();

    protected abstract JSONObject createModel(TrainerParameters trainerParams, AlgorithmParameters algorithmParams) throws MLException;

    /**
     * Returns null for an algorithm that initialize never registered.
     */
    public static Trainer getTrainer(Algorithm algorithm) {
        return TRAINER_MAP.get(algorithm);
    }

    public static void initialize(JSONArray jArray) throws MLException {
        for (Object obj : jArray) {
            JSONObject json = (JSONObject) obj;
            // Entries without a "trainer" object are skipped, and a repeated tag replaces the
            // trainer registered earlier for that algorithm.
            if(json.has("trainer")) {
                JSONObject trainerJson = json.getJSONObject("trainer");
                // If the loaded object is not a Trainer, the cast throws ClassCastException and
                // stops the rest of the array from registering.
                TRAINER_MAP.put(Algorithm.getAlgorithm(json.getString("tag")), (Trainer) Utils.getObject(trainerJson.getString("trainerClassPath")));
            }
        }
    }

    /**
     * The timing covers persisting the data and building the model, but not writing properties or
     * zipping and uploading.
     */
    public JSONObject train(TrainerParameters trainerParams, AlgorithmParameters algorithmParams, Storage storage) throws MLException {

        long startingTime = System.currentTimeMillis();
        JSONObject trainingResult = doTrain(trainerParams, algorithmParams, storage);

        long trainingTime = System.currentTimeMillis() - startingTime;
        trainingResult.put("trainingTime", trainingTime);
        // Properties are written before "modelId" is added, so only the returned JSON carries the
        // id; put returns the same object.
        writeProperties(trainerParams, algorithmParams, trainingResult);

        postTrainProcess(trainerParams.getModelKey(), storage);

        return trainingResult.put("modelId", trainerParams.getModelKey().getModelId());
    }

    public JSONObject update(TrainerParameters updateParams, AlgorithmParameters algorithmParams, UpdateType updateType, Storage storage) throws MLException {

        long startingTime = System.currentTimeMillis();
        JSONObject trainingResult = null;

        // An incremental update builds a new key from the old key's algorithm and ZUID, moves the
        // old data file under that key, adds the new data beside it, and builds the model there,
        // so the result's "modelId" is the new key's id.
        if (updateType.equals(UpdateType.INCREMENTAL)) {
            ModelKey updatedModelKey = new ModelKey(updateParams.getModelKey().getAlgorithm(), updateParams.getModelKey().getZUID());
            TrainerParameters updatedTrainerParams = new TrainerParameters(updateParams.getData(), updatedModelKey);

            String modelId = updateParams.getModelKey().getModelId();
            String zuid = updateParams.getModelKey().getZUID();
            StratusUtils.fetchData(modelId, zuid);
            StratusUtils.fetchProperty(modelId, zuid);

            // Reads the property file fetched just above, so the two fetches must come first.
            checkAlgorithmMisMatch(updateParams.getModelKey());
            FileUtils.unzipFolder(MLFiles.getDataZipPath(modelId), MLFiles.getModelDataFolderPath(modelId));

            try {
                incrementalUpdateData(modelId, updatedModelKey.getModelId());
            } catch (IOException e) {
                throw new MLException(e.getMessage(), e);
            }
            // Runs after the old data file has been moved, so the new data lands in the new key's
            // data folder next to it.
            moveTrainingData(updateParams.getData(), updatedModelKey);

            trainingResult = createModel(updatedTrainerParams, algorithmParams).put("modelId", updatedModelKey.getModelId());

            // Updating the property json
            long trainingTime = System.currentTimeMillis() - startingTime;
            trainingResult.put("trainingTime", trainingTime);
            writeProperties(updatedTrainerParams, algorithmParams, trainingResult);

            postUpdateProcess(updatedTrainerParams.getModelKey(), updateType, storage);
            return trainingResult;
        }

        // A non-incremental update keeps the same model id: the new data is stored in the existing
        // data folder and the model and property file are rebuilt in place.
        String modelId = updateParams.getModelKey().getModelId();
        String zuid = updateParams.getModelKey().getZUID();
        StratusUtils.fetchData(modelId, zuid);
        StratusUtils.fetchProperty(modelId, zuid);

        checkAlgorithmMisMatch(updateParams.getModelKey());
        FileUtils.unzipFolder(MLFiles.getDataZipPath(modelId), MLFiles.getModelDataFolderPath(modelId));

        moveTrainingData(updateParams.getData(), updateParams.getModelKey());
        trainingResult = createModel(updateParams, algorithmParams);

        long trainingTime = System.currentTimeMillis() - startingTime;
        trainingResult.put("trainingTime", trainingTime);
        writeProperties(updateParams, algorithmParams, trainingResult);

        postUpdateProcess(updateParams.getModelKey(), updateType, storage);
        return trainingResult;
    }

    protected JSONObject doTrain(TrainerParameters trainerParams, AlgorithmParameters algorithmParams, Storage storage) throws MLException {
        moveTrainingData(trainerParams.getData(), trainerParams.getModelKey());
        return createModel(trainerParams,algorithmParams);
    }

    protected void checkAlgorithmMisMatch(ModelKey modelKey) throws MLException {
        JSONObject propertyJson = FileUtils.convertFileToJson(MLFiles.getPropertyPath(modelKey.getModelId()));
        Algorithm algorithm = modelKey.getAlgorithm();
        // A property file without an "algorithm" object or "name" string makes org.json throw
        // instead of returning the BAD_REQUEST error.
        if (!algorithm.getName().equals(propertyJson.getJSONObject("algorithm").getString("name"))) {
            throw new MLException(StatusCode.BAD_REQUEST, "Algorithm mis-match between train and query", null);
        }
    }

    /**
     * Moves the data file from one model's folder to another's and renames it to match: for
     * current "a" and update "b", <storage>/a/<data dir>/a.csv becomes <storage>/b/<data
     * dir>/b.csv and leaves folder a. createFile throws if b.csv already exists, and that
     * IOException is wrapped by update.
     */
    private static void incrementalUpdateData(String current, String update) throws IOException {
        Files.createDirectories(Paths.get(MLFiles.getModelDataFolderPath(update)));
        Files.createFile(Paths.get(MLFiles.getModelDataFilePath(update)));
        Files.move(Paths.get(MLFiles.getModelDataFilePath(current)), Paths.get(MLFiles.getModelDataFilePath(update)), StandardCopyOption.REPLACE_EXISTING);
    }

    protected void moveTrainingData(Data inputData, ModelKey modelKey) throws MLException {
        inputData.persistInModelFolder(modelKey);
    }

    protected void postTrainProcess(ModelKey modelKey, Storage storage) throws MLException {
        String modelId = modelKey.getModelId();
        String userId = modelKey.getZUID();
        String dataDir = MLFiles.getModelDataFolderPath(modelId);
        String modelDir = MLFiles.getModelModelFolderPath(modelId);

        // Each zip is written beside its folder under the folder's name plus ".zip", before the
        // persist calls upload the model.
        FileUtils.zipFolder(dataDir,dataDir + ".zip");
        FileUtils.zipFolder(modelDir,modelDir + ".zip");
        StratusUtils.persistData(modelId, userId);
        StratusUtils.persistModel(modelId, userId);
        StratusUtils.persistProperty(modelId, userId);
    }

    protected void postUpdateProcess(ModelKey modelKey, UpdateType updateType, Storage storage) throws MLException {
        String modelId = modelKey.getModelId();
        String userId = modelKey.getZUID();
        String dataDir = MLFiles.getModelDataFolderPath(modelId);
        String modelDir = MLFiles.getModelModelFolderPath(modelId);

        FileUtils.zipFolder(dataDir,dataDir + ".zip");
        FileUtils.zipFolder(modelDir,modelDir + ".zip");
        StratusUtils.persistData(modelId, userId);
        StratusUtils.persistModel(modelId, userId);
        StratusUtils.persistProperty(modelId, userId);
    }

    protected void writeProperties(TrainerParameters trainerParams, AlgorithmParameters algorithmParams, JSONObject trainingResult) throws MLException {
        JSONObject property = Property.generateProperty(trainerParams, algorithmParams, trainingResult);
        String propertyPath = MLFiles.getPropertyPath(trainerParams.getModelKey().getModelId());
        // Overwrites any property file already at this path.
        FileUtils.writeStringAsFile(property.toString(), propertyPath);
    }
}
