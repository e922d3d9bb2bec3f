/*
 * Builds the file system paths for configuration, resources, temporary training files and each
 * model's storage, as plain strings joined with the platform's File.separator. The roots come from
 * ConfManager, and a model's files sit under <model storage>/<modelId>, with model and data
 * subfolders, zip archives, property files and serialized model files. No method creates, checks
 * or reads a file, so a returned path need not exist.
 */
package com.norvatia.ml.wrapper.conf;

import com.norvatia.ml.wrapper.util.FileUtils.Filename;
import com.norvatia.ml.wrapper.util.Utils;

import java.io.File;

public class MLFiles {

	public static String getHomePath() {
		return ConfManager.getAppHomePath();
	}

	public static String getConfDirPath() {
		return ConfManager.getConfDirPath();
	}

	public static String getModelStoragePath() {
		return ConfManager.getModelStoragePath();
	}

	public static String getResourceDirPath() {
		return ConfManager.getResourceDirPath();
	}

	public static String getModelZipPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + "model.zip";
	}

	public static String getDataZipPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + "data.zip";
	}

	public static String getModelFolderPath(String modelId) {
		// Every per-model path starts with this folder, so a model id containing a separator would
		// place files in nested folders.
		return ConfManager.getModelStoragePath() + File.separator + modelId;
	}

	public static String getModelModelFolderPath(String modelId) {
		// Repeats getModelFolderPath's concatenation, so changing the model folder layout requires
		// changing it here too.
		return ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + Filename.MODEL_DIR.getName();
	}

	public static String getModelDataFolderPath(String modelId) {
		return ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + Filename.DATA_DIR.getName();
	}

	public static String getModelDataFilePath(String modelId) {
		// The data file is named after the model id: for "m1" it resolves to <storage>/m1/<data
		// dir>/m1.csv, which is why moving data to another model also renames the file.
		return getModelDataFolderPath(modelId) + File.separator + modelId + ".csv";
	}

	public static String getPropertyPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + Filename.MODEL_PROP_JSON.getName();
	}

	public static String getTempTrainFolderPath() {
		// Utils.getRandom is called on each call, so callers should keep the returned path rather
		// than call this again to find the same folder.
		return getTempFolderPath() + File.separator + Filename.TRAINING_FILE_DIR.getName() + File.separator + "tmp_" + Utils.getRandom();
	}

	public static String getTempFolderPath() {
		// Reads the JVM's java.io.tmpdir system property, and returns null if that property has
		// been cleared.
		return System.getProperty("java.io.tmpdir");
	}

	public static String getMLToolsPropFilePath() {
		return ConfManager.getConfDirPath() + File.separator + Filename.ML_TOOLS_PROPERTIES.getName();
	}

	public static String getMatrixSketchingModelPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + Filename.MODEL_DIR.getName() + File.separator + modelId + "-sketchmatrix.ser";
	}

	public static String getSOMModelPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + Filename.MODEL_DIR.getName() + File.separator + modelId + "-som.ser";
	}

	public static String getOutagePredictionModelPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + Filename.MODEL_DIR.getName() + File.separator + modelId + "-outagemodel.ser";
	}
	
	public static String getDataPropertyFile(String modelId){
		return getModelFolderPath(modelId) + File.separator + Filename.DATA_PROCESS_PROP_FILE.getName();
	}
	
	public static String getUniqueValuePropertyFile(String modelId){
		return getModelFolderPath(modelId) + File.separator + Filename.UNIQUEVALUE_PROPERTIES.getName();
	}

	public static String getAlgorithmConfFile() {
		return ConfManager.getConfDirPath() + File.separator + Filename.ALGORITHM_CONF.getName();
	}

	public static String getAlgorithmConfDir() {
		return ConfManager.getConfDirPath() + File.separator + Filename.ALGORITHM_CONF_DIR.getName();
	}
	
	public static String getMLToolsConfDir() {
		return ConfManager.getConfDirPath() + File.separator + Filename.MLTOOL_CONF_DIR.getName();
	}
	
	public static String getDefaultStopWordPath(){
	    return ConfManager.getResourceDirPath() + File.separator + "stopwords" + File.separator + "stopwords.txt";
	}

}
