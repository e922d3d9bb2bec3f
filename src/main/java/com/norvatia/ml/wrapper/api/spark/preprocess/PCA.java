/*
 * Adds principal component projection to Spark datasets in two ways. The first fits a Spark ML PCA
 * model on the vector column named "features" and writes the projection to "pcOutput". The second
 * takes a matrix supplied as a string, built by SparkDataProcessor, and multiplies each row's
 * first-column vector by it through an MLlib RowMatrix.
 */
package com.norvatia.ml.wrapper.api.spark.preprocess;

import com.norvatia.ml.wrapper.api.spark.SparkDataProcessor;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.ml.feature.PCAModel;
import org.apache.spark.mllib.linalg.DenseVector;
import org.apache.spark.mllib.linalg.Matrix;
import org.apache.spark.mllib.linalg.Vector;
import org.apache.spark.mllib.linalg.distributed.RowMatrix;
import org.apache.spark.rdd.RDD;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class PCA {

    /**
     * Fits and transforms the same dataset, so the result keeps every input column and adds the
     * "pcOutput" vector column.
     */
    public static Dataset<Row> computePCA(Dataset<Row> parsedData, int pc) {

        PCAModel pcamodel = getPCAModel(parsedData, pc);
        return pcamodel.transform(parsedData);
    }

    public static PCAModel getPCAModel(Dataset<Row> parsedData, int pc) {

        return new org.apache.spark.ml.feature.PCA()
                .setInputCol("features").setOutputCol("pcOutput")
                .setK(pc).fit(parsedData);
    }

    /**
     * Column 0 of every row must hold a Spark ML vector, or the cast throws ClassCastException
     * when the RDD is evaluated.
     */
    public static JavaRDD<Vector> doPCA(Dataset<Row> parsedData, int pcCount, int nRows, int nCols, String eigenVector){

        // Convert from new Vector class to old mllib Vector
        RDD<Vector> vecRDD = parsedData.javaRDD().map((Row row) -> {
            return new DenseVector(((org.apache.spark.ml.linalg.Vector)
                    row.get(0)).toArray());
        }).map((DenseVector dv) -> {
            return (Vector) dv;
        }).rdd();

        RowMatrix inputDataSet = new RowMatrix(vecRDD);
        Matrix matrix = SparkDataProcessor.getDenseMatrixfromEigenVector(nRows, nCols, eigenVector);
        // RowMatrix.multiply requires the matrix's row count to equal the length of the input
        // vectors, and each output row has as many entries as the matrix has columns.
        RowMatrix projectedPC = inputDataSet.multiply(matrix);
        return projectedPC.rows().toJavaRDD();
    }

}
