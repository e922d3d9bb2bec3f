package com.norvatia.ml.wrapper.api.spark;

import com.norvatia.ml.wrapper.util.Utils;

import org.apache.spark.mllib.linalg.Matrices;
import org.apache.spark.mllib.linalg.Matrix;

public class SparkDataProcessor {

  /**
   * eigenVector holds nRows * nCols comma-separated values in column-major order.
   */
  public static Matrix getDenseMatrixfromEigenVector(int nRows, int nCols, String eigenVector) {
    return Matrices.dense(nRows, nCols, Utils.asDoubleArray(eigenVector));
  }
}
