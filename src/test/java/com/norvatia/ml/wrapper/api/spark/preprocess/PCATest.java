/*
 * Checks both PCA entry points on one three-row DataFrame shared by the tests. computePCA is
 * expected to keep the input columns and add a pcOutput vector, and doPCA to project each features
 * vector onto the columns of a matrix given as a column-major string.
 */
package com.norvatia.ml.wrapper.api.spark.preprocess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.ml.linalg.Vector;
import org.apache.spark.ml.linalg.VectorUDT;
import org.apache.spark.ml.linalg.Vectors;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PCATest {
  private static SparkSession spark;
  private static Dataset<Row> data;

  @BeforeAll
  static void start() {
    spark = SparkSession.builder().master("local[1]").appName("PCATest").getOrCreate();
    // Points on the line y = x, so the first principal component is (1, 1) / sqrt(2).
    List<Row> rows = List.of(RowFactory.create(Vectors.dense(1, 1), "a"), RowFactory.create(Vectors.dense(2, 2), "b"),
        RowFactory.create(Vectors.dense(4, 4), "c"));
    // The id column checks that computePCA carries extra columns through.
    data = spark.createDataFrame(rows, new StructType().add("features", new VectorUDT()).add("id", DataTypes.StringType));
  }

  @AfterAll
  static void stop() {
    spark.stop();
  }

  @Test
  void computePCAKeepsColumnsAndAddsComponents() {
    Dataset<Row> result = PCA.computePCA(data, 1);

    assertEquals(List.of("features", "id", "pcOutput"), List.of(result.columns()));
    // Uses absolute values because the sign of a principal component is not fixed.
    List<Double> projected = result.collectAsList().stream()
        .map(row -> Math.abs(((Vector) row.getAs("pcOutput")).apply(0))).collect(Collectors.toList());
    // The expected values assume no mean is subtracted: (2,2) dotted with (1,1)/√2 gives 2√2.
    assertArrayEquals(new double[] {Math.sqrt(2), 2 * Math.sqrt(2), 4 * Math.sqrt(2)},
        projected.stream().mapToDouble(Double::doubleValue).toArray(), 1e-9);
  }

  @Test
  void doPCAProjectsOnColumnMajorEigenVectors() {
    // Column-major "1,2,3,4" is the matrix [[1, 3], [2, 4]], so (1, 1) becomes (3, 7).
    List<double[]> projected = PCA.doPCA(data, 2, 2, 2, "1,2,3,4").collect().stream()
        .map(org.apache.spark.mllib.linalg.Vector::toArray).collect(Collectors.toList());

    assertArrayEquals(new double[] {3, 7}, projected.get(0));
    // Each output is the row dotted with one matrix column: (4,4)·(1,2) = 12 and (4,4)·(3,4) = 28.
    // get(2) relies on collect keeping the input order.
    assertArrayEquals(new double[] {12, 28}, projected.get(2));
  }
}
