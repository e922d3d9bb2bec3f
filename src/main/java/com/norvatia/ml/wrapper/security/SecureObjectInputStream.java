/*
 * Deserializes Java objects while limiting which classes may be loaded. ObjectInputStream calls
 * resolveClass for each class descriptor it reads. Here resolveClass checks the descriptor's name
 * against a fixed list and throws IOException for any name not on it. Allowed names go to the
 * standard resolution, so readObject otherwise proceeds as usual. A static limit, disabled at -1,
 * can also abort the lookup.
 */
package com.norvatia.ml.wrapper.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Subclass of java.io.ObjectInputStream to override "resolveClass" so that only
 * white listed objects can be deserialized
 */
public class SecureObjectInputStream extends ObjectInputStream {

  /**
   * Names are matched exactly as ObjectStreamClass reports them: nested types use '$', and arrays
   * use JVM descriptors such as "[D" for double[] and "[Ljava.lang.String;" for String[].
   * Serializable superclass descriptors are resolved too, which is why parents such as
   * java.lang.Number (for Integer) and java.lang.Enum (for enum constants) appear. A new
   * serializable type needs its own name and those of its serializable parents added here.
   */
  private static final String[] WHITE_LIST_OBJECTS = { "java.util.Properties", "java.util.ArrayList",
      "java.math.BigInteger", "java.util.Map", "java.util.List", "java.util.HashMap", "java.util.Hashtable",
      "java.util.LinkedHashedMap", "java.util.LinkedHashMap", "java.util.TreeMap", "java.util.TreeSet",
      "java.util.Vector", "[Ljava.lang.Object;", "org.apache.spark.mllib.linalg.Matrix",
      "com.norvatia.ml.algo.topicmodeling.lda.LDAModelDetails",
      "com.norvatia.ml.algo.wordprediction.model.currentword.WordFrequencyMap",
      "com.norvatia.ml.algo.wordprediction.model.currentword.CWPModel",
      "com.norvatia.ml.algo.wordprediction.model.currentword.SegmentTree",
      "com.norvatia.ml.algo.wordprediction.model.nextword.SuccinctTrie",
      "com.norvatia.ml.algo.wordprediction.model.nextword.Trie",
      "com.norvatia.ml.algo.wordprediction.model.nextword.WordMap",
      "com.norvatia.ml.algo.wordprediction.model.nextword.TrieNode",
      "com.norvatia.ml.sequencemining.markovchain.model.WordHistogram",
      "com.norvatia.ml.sequencemining.markovchain.model.CorrelationEntry",
      "com.norvatia.ml.sequencemining.markovchain.model.CorrelatedGroups",
      "com.norvatia.ml.sequencemining.markovchain.model.MarkovChainModel",
      "com.norvatia.ml.algo.classification.emailzoner.EmailZonerData",
      "com.norvatia.ml.algo.classification.doc2vec.Doc2VecModelDetails",
      "com.norvatia.ml.algo.anomalydetection.matrixsketching.SketchMatrix",
      "com.norvatia.ml.algo.anomalydetection.matrixsketching.StreamingAnomalyDetector$MatrixSketchingType",
      "com.norvatia.ml.algo.som.SOM", "com.norvatia.ml.algo.som.SOMParameters$DistanceMeasure",
      "com.norvatia.ml.algo.som.SOMParameters$NeighborhoodAdaptation",
      "com.norvatia.ml.algo.som.SOMParameters$LearningRateUpdateFunction",
      "com.norvatia.ml.algo.som.SOMParameters$CompetitionAccess", "javax.swing.tree.DefaultMutableTreeNode",
      "com.norvatia.ml.timeseries.outageprediction.Attribute", "com.norvatia.ml.timeseries.outageprediction.Level",
      "com.norvatia.ml.statistics.BasicStatistics",
      "com.norvatia.ml.algo.recommendation.agentpredcition.AgentRatingModel",
      "com.norvatia.ml.lime.LimeTabularTrainerObjects", "org.apache.commons.math3.linear.RealMatrix",
      "org.apache.commons.math3.linear.Array2DRowRealMatrix",
      "org.apache.spark.api.java.JavaUtils$SerializableMapWrapper", "scala.collection.mutable.HashMap",
      "scala.collection.immutable.Map$Map2", "scala.collection.immutable.Map$Map4",
      "scala.collection.immutable.Map$Map1", "scala.collection.immutable.Map$Map3",
      "scala.collection.immutable.HashMap$SerializationProxy", "java.lang.Number", "java.lang.Integer",
      "java.lang.Double", "java.lang.Long", "java.lang.Enum", "java.lang.Boolean", "[I", "[[D", "[D",
      "[Ljava.lang.String;", "[[Ljava.lang.Double;", "[Ljava.lang.Double;" };

  /**
   * Upper bound on how many non-matching list entries resolveClass may pass before failing; -1
   * turns the check off.
   */
  private static int maxLinkedObjects = -1;

  /**
   * No-argument constructor for subclasses
   * 
   * @throws SecurityException
   *           SecurityException
   * @throws IOException
   *           IOException
   */
  protected SecureObjectInputStream() throws IOException, SecurityException {
  }

  /**
   * Creates a new ObjectInputStream that will do all of its reading from in
   * 
   * @param in
   *          Input stream to deserialize
   * @throws IOException
   *           IOException
   * 
   */
  public SecureObjectInputStream(InputStream in) throws IOException {
    super(in);
  }

  /**
   * Called once per descriptor, so reading one HashMap of Doubles checks java.util.HashMap,
   * java.lang.Double and java.lang.Number, and each must be listed.
   */
  @Override
  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    String qualifiedClassName = desc.getName();

    // Only deserialize objects from white list.
    boolean isAllowed = false;

    int i = 0;

    // Linear scan that stops at the first equal name, so counting also stops there.
    for (String name : WHITE_LIST_OBJECTS) {
      if (name.equals(qualifiedClassName)) {
        isAllowed = true;
        break;
      }

      // i counts entries passed without a match; only when the limit is not -1 does exceeding it
      // abort the read with IOException.
      i++;
      if (maxLinkedObjects != -1) {
        if (i > maxLinkedObjects) {
          throw new IOException("Maximum Linked objects reached");
        }
      }
    }

    // Rejection happens before super.resolveClass, so an unlisted class is never loaded through
    // this stream.
    if (!isAllowed) {
      throw new IOException("Deserialization Process restricted on class name :---:" + qualifiedClassName + ":---:");
    } // Else in white list -> just deserialize similar to
    // ObjectInputStream

    return super.resolveClass(desc);
  }
}
