/*
 * Runs the library end to end. The Algorithm and Trainer registries are filled from
 * conf/algorithm.json first, because getAlgorithm and getTrainer only look there; then a model is
 * trained and updated, and the PCA helpers run on a local Spark session. args[0] and args[1] must
 * be paths to CSV files of numbers.
 */
package com.norvatia.ml.wrapper.example;

import com.norvatia.ml.wrapper.api.ModelKey;
import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.UpdateType;
import com.norvatia.ml.wrapper.api.algorithm.Algorithm;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.data.Data;
import com.norvatia.ml.wrapper.api.spark.preprocess.PCA;
import com.norvatia.ml.wrapper.api.train.Trainer;
import com.norvatia.ml.wrapper.api.train.TrainerParameters;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.util.FileUtils;
import com.norvatia.ml.wrapper.util.Utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.ml.feature.PCAModel;
import org.apache.spark.ml.linalg.VectorUDT;
import org.apache.spark.ml.linalg.Vectors;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.StructType;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Trains a model on the first CSV, updates it incrementally with the second, then runs PCA over the
 * rows of the first. Needs the Stratus stand-in running.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    JSONArray algorithms = FileUtils.convertFileToJson(MLFiles.getAlgorithmConfFile()).getJSONArray("algorithms");
    Algorithm.initialize(algorithms);
    Trainer.initialize(algorithms);

    // The first entry in the conf array decides which algorithm runs, so that entry has to be one
    // with a trainer.
    Algorithm algorithm = Algorithm.getAlgorithm(algorithms.getJSONObject(0).getString("tag"));
    Trainer trainer = Trainer.getTrainer(algorithm);
    AlgorithmParameters algorithmParams = new AlgorithmParameters(new JSONObject());
    ModelKey modelKey = new ModelKey(algorithm, "1001");

    // Both calls share modelKey, so the update works on the model just trained.
    System.out.println("Trained: " + trainer.train(new TrainerParameters(new Data(args[0]), modelKey), algorithmParams, Storage.STRATUS));
    System.out.println("Updated: " + trainer.update(new TrainerParameters(new Data(args[1]), modelKey), algorithmParams,
        UpdateType.INCREMENTAL, Storage.STRATUS));

    // local[1] runs Spark inside this JVM on a single thread, so no cluster is needed.
    SparkSession spark = SparkSession.builder().master("local[1]").appName("ml-wrapper example").getOrCreate();
    List<Row> rows = Files.readAllLines(Paths.get(args[0])).stream()
        .map(line -> RowFactory.create(Vectors.dense(Utils.asDoubleArray(line)))).collect(Collectors.toList());
    Dataset<Row> data = spark.createDataFrame(rows, new StructType().add("features", new VectorUDT()));

    int pc = 2;
    System.out.println("computePCA:");
    PCA.computePCA(data, pc).show(false);
    PCAModel model = PCA.getPCAModel(data, pc);
    // pc() is a features-by-pc matrix, and its toArray is column-major, the order in which doPCA
    // reads its string. With 3 features and pc 2, the first 3 of the 6 values form the first
    // component.
    String eigenVector = Arrays.stream(model.pc().toArray()).mapToObj(String::valueOf).collect(Collectors.joining(","));
    System.out.println("doPCA on its eigenvectors:");
    // numRows of pc() is the feature count; it is given as the matrix's row count, with pc as its
    // column count.
    PCA.doPCA(data, pc, model.pc().numRows(), pc, eigenVector).collect().forEach(System.out::println);
    spark.stop();
  }
}
