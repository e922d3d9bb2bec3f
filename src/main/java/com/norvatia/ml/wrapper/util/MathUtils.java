package com.norvatia.ml.wrapper.util;

import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.DoubleStream;

public class MathUtils {
  /**
   * The fields share names with the methods below, which Java allows because fields and methods
   * have separate namespaces. The ".##" pattern gives at most 2 decimals with no trailing zeros:
   * 3.14159 becomes "3.14", which parses to 3.14.
   */
  public static DecimalFormat twoDecimalFormat = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
  public static DecimalFormat fourDecimalFormat = new DecimalFormat(".####", DecimalFormatSymbols.getInstance(Locale.ROOT));

  public static double twoDecimalFormat(Double number) {
    return Double.parseDouble(twoDecimalFormat.format(number));
  }

  public static double fourDecimalFormat(Double number) {
    return Double.parseDouble(fourDecimalFormat.format(number));
  }

  /**
   * This function calculates cosine similarity between two vectors
   * 
   * @param vectorA
   *          Vector A
   * @param vectorB
   *          Vector B
   * @return cosine similarity score
   */
  public static final double cosineSimilarity(double[] vectorA, double[] vectorB) {
    try {
      // calculating dot product
      double dotProduct = 0.0;
      double normA = 0.0;
      double normB = 0.0;

      for (int i = 0; i < vectorA.length; i++) {
        dotProduct += vectorA[i] * vectorB[i];
        normA += Math.pow(vectorA[i], 2);
        normB += Math.pow(vectorB[i], 2);
      }
      double sim = dotProduct / (Math.sqrt(normA) * Math.sqrt(normB));
      return parseDouble(sim);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Calculates Average vector
   * 
   * @param vectors
   *          List of vectors to be averaged
   * @throws MLException 
   * @return Average vector
   */
  public static double[] vectorAvg(List<double[]> vectors) throws MLException {
    int vectorDim = vectors.get(0).length;

    // creates a new array of vector
    double[] avgVector = new double[vectorDim];

    for (int i = 0; i < vectorDim; i++) {
      double total = 0;
      for (int j = 0; j < vectors.size(); j++) {
        total = total + vectors.get(j)[i];
      }
      total = total / vectors.size();
      avgVector[i] = total;
    }
    return avgVector;
  }

  /**
   * Parse the double value to the 2nd decimal places.
   * 
   * @param value
   *          Input value
   * @return double value to second decimal place
   * @throws MLException 
   */
  public static double parseDouble(double value) throws MLException {
    try {
      String parsedVal = String.format(Locale.ROOT, "%.2f", value);
      value = Double.parseDouble(parsedVal);
      if (Double.isNaN(value)) {
        return 0;
      } else {
        return value;
      }
    } catch (NumberFormatException e) {
      throw new MLException(StatusCode.BAD_REQUEST, "Incorrect value for parsing double", null);
    }
  }

  /**
   * This will take an array of values and sum them up and return the result
   * 
   * @param inputArray
   *          Array for which sum has to be calculated
   * @return sum of elements with in the array
   */
  public static final double sum(double[] inputArray) {
    return DoubleStream.of(inputArray).sum();
  }

  /**
   * This will take an array of values and sum their absolute values and return the result
   * 
   * @param inputArray
   *          Array for which absolute sum has to be calculated.
   * @return absolute sum of elements with in the array
   */
  public static final double absoluteSum(double[] inputArray) {
    return DoubleStream.of(inputArray).map(Math::abs).sum();
  }

  /**
   * @param inputArray
   *          2-D array for which L1-norm has to be calculated.
   * @return L1-norm value of the 2-D input array
   */
  public static final double l1norm(double[][] inputArray) {
    return Arrays.stream(inputArray).mapToDouble(MathUtils::absoluteSum).sum();
  }

  /**
   * @param inputArray
   *          array for which mean is to be calculated
   * @return mean of the given array
   */
  public static final double mean(double[] inputArray) {
    return DoubleStream.of(inputArray).parallel().average().getAsDouble();
  }

  /**
   * @param inputArray
   *          array for which standard deviation is to be calculated
   * @param mean
   *          mean of the given array
   * @return standard deviation of the given array
   */
  public static final double standardDeviation(double[] inputArray, double mean) {
    return Math.sqrt(DoubleStream.of(inputArray).parallel().map(value -> Math.pow(value - mean, 2)).sum()
        / (inputArray.length - 1));
  }

  /**
   * Function to get normal distribution of a given array.
   * 
   * @param inputArray
   *          array for which normal distribution is to be calculated
   * @param mean
   *          mean of the given array
   * @param stdev
   *          standard deviation of the given array
   * @return normal distribution of a given array
   */
  public static double[] normalDistribution(double[] inputArray, double mean, double stdev) {
    return DoubleStream.of(inputArray).map(value -> (value - mean) / stdev).toArray();
  }

  /**
   * Function to get the factors of a number.
   * @param number (int) number for which factors need to be determined.
   * @return (SortedSet<Integer>)  sorted set with factors.
   */
  public static final SortedSet<Integer> factors(final int number) {
    SortedSet<Integer> factors = new TreeSet<>();
    int highestFactor = number;
    for (int eachFactor = 1; eachFactor <= highestFactor; eachFactor++) {
      // check whether eachFactor is the factor of given number
      if (number % eachFactor == 0) {
        highestFactor = number / eachFactor;
        factors.add(eachFactor);
        factors.add(highestFactor);
      }
    }
    return factors;
  }
}
