package jaltalio;

import com.ensoftcorp.module.util.Pair;
import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.DocumentLimits;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.parser.resources.ResourcePolicy;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses SVG screenshots, reads and erases their watermark, and loads or rasterizes them with
 * JSVG.
 */
public class SvgUtil {

  private static final Logger logger = LoggerFactory.getLogger(SvgUtil.class);

  /**
   * Parses an XML representation
   *
   * @param raw the XML bytes
   * @return the parsed document
   * @throws SvgParseException if the bytes could not be parsed
   */
  public static Document parseXml(byte[] raw) throws SvgParseException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Required because the watermark lookups use getElementsByTagNameNS with the SVG namespace,
      // which finds nothing in a document parsed without namespaces.
      factory.setNamespaceAware(true);
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // This is a parser-specific feature; if it is unsupported, setFeature throws, and the
      // exception surfaces as SvgParseException.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(new ByteArrayInputStream(raw));
    } catch (Exception e) {
      throw new SvgParseException("An error occured while parsing the SVG document", e);
    }
  }

  /**
   * Parses an SVG blob and returns the PNG blob
   *
   * @param raw the SVG bytes
   * @return the PNG bytes
   * @throws SvgParseException if the SVG could not be parsed
   */
  public static byte[] renderSvgToPng(byte[] raw) throws SvgParseException {
    Document document = parseXml(raw);
    removeWatermark(document);
    return rasterizeToPng(document);
  }

  /**
   * Removes the watermark in the parsed document and returns the updated blob
   * (to be consumed by JSVG)
   *
   * @param rawSvg the SVG bytes
   * @return the serialized SVG without the watermark
   */
  public static byte[] stripWatermarkXml(byte[] rawSvg) throws SvgParseException, SvgSerializeException {
    Document document = parseXml(rawSvg);
    removeWatermark(document);
    return serializeXml(document);
  }

  /**
   * Removes the watermark in the parsed document
   *
   * @param document the parsed SVG document
   */
  private static void removeWatermark(Document document) {
    // Only the first matching text element is blanked; it stays in the document with empty
    // content.
    NodeList paragraphs = document.getElementsByTagNameNS("http://www.w3.org/2000/svg", "text");
    for (int i = 0; i < paragraphs.getLength(); i++) {
      Node node = paragraphs.item(i);
      Element element = (Element) node;
      String content = element.getTextContent().trim();
      if ("SIMDIFF_WATERMARK".equals(content)) {
        element.setTextContent("");
        return;
      }
    }
  }

  /**
   * Reads the watermark and computes the resulting offset in the parsed
   * document, also removes the watermark.
   *
   * @param document the parsed SVG document
   * @return the watermark offset, or null if none was found
   */
  public static Pair readWatermarkOffset(Document document) {
    // The offset is read from the parent's transform. It returns null both without a watermark and
    // when the parent has no parsable matrix, and in the second case the watermark is still
    // erased. A second call on the same document therefore finds nothing.
    NodeList paragraphs = document.getElementsByTagNameNS("http://www.w3.org/2000/svg", "text");
    for (int i = 0; i < paragraphs.getLength(); i++) {
      Node node = paragraphs.item(i);
      Element element = (Element) node;
      String content = element.getTextContent().trim();
      if ("SIMDIFF_WATERMARK".equals(content)) {
        // Extract the offset from transform="matrix(x, 0, 0, y, 123.45, 678.90)"

        Node parent = element.getParentNode();
        NamedNodeMap attributes = parent.getAttributes();
        Node transformAttribute = attributes.getNamedItem("transform");
        String matrixString = transformAttribute == null ? null : transformAttribute.getNodeValue();

        double[] matrix = parseMatrix(matrixString);

        Pair out = null;
        if (matrix != null) {
          // In matrix(a, b, c, d, e, f), e and f are the translation.
          double tx = matrix[4]; // x offset
          double ty = matrix[5]; // y offset
          out = Pair.of(tx, ty);
        }

        // erase watermark
        element.setTextContent("");

        return out;
      }
    }

    // watermark was not found
    return null;
  }

  /**
   * Computes the offset for the provided document based on the watermark and
   * its stored filename.
   *
   * @param element the displayed element
   * @param quotedFilename the screenshot file name
   * @param document the parsed SVG document
   * @return the offset, or (0, 0) if it could not be determined
   */
  public static Pair computeOffset(StateflowNode element, String quotedFilename, Document document) {
    // get the watermark offset
    Pair offset = SvgUtil.readWatermarkOffset(document);
    if (offset == null) {
      // missing valid watermark, or this was a parsed document
      return Pair.of(0d, 0d);
    }

    // as these haven't been parsed yet, parse the offset values
    Pair parsedOffset = parseOffsetFromName(quotedFilename);
    if (parsedOffset == null) {
      // missing matrix or non-standardized name
      return Pair.of(0d, 0d);
    }

    // calculate actual offset
    double x = (Double) offset.first - (Double) parsedOffset.first;
    double y = (Double) offset.second - (Double) parsedOffset.second;

    return Pair.of(x, y);
  }

  private static Pair parseOffsetFromName(String filenameStr) {
    // Extract x and y values from the pattern
    // e.g. "_x-4p2109y-1934p79.svg"
    // -> x = -4.2109
    // -> y = -1934.79
    Pattern pattern = Pattern.compile("_x(-?\\d+)p(\\d+)y(-?\\d+)p(\\d+).svg");
    Matcher matcher = pattern.matcher(filenameStr);

    if (matcher.find()) {
      double x = Double.parseDouble(matcher.group(1) + "." + matcher.group(2));
      double y = Double.parseDouble(matcher.group(3) + "." + matcher.group(4));

      return Pair.of(x, y);
    }

    return null;
  }

  /**
   * Returns the matrix value of [a, b, c, d, e, f]
   *
   * @param matrixString the transform attribute value
   * @return the six matrix values, or null if the value is not a matrix
   */
  private static double[] parseMatrix(String matrixString) {
    if (matrixString == null) {
      return null;
    }

    // The prefix must match exactly, so leading whitespace or "matrix (" returns null.
    if (!matrixString.startsWith("matrix(") || !matrixString.endsWith(")")) {
      return null;
    }

    String matrixStringParams = matrixString.substring("matrix(".length(), matrixString.length() - 1);

    // The parameters are separated by commas and/or whitespace
    String[] matrixStringParamsSegmented = matrixStringParams.split("[ ,]+");

    // A leading separator inside the parentheses gives an empty first token, so it fails this
    // count.
    if (matrixStringParamsSegmented.length != 6) {
      return null;
    }

    try {
      double[] values = new double[6];
      for (int i = 0; i < 6; i++) {
        values[i] = Double.parseDouble(matrixStringParamsSegmented[i]);
      }
      return values;
    } catch (Exception e) {
      // this must not have been a correct matrix format
    }

    return null;
  }

  /**
   * Rasterizes the SVG document to a PNG blob
   *
   * @param document the parsed SVG document
   * @return the PNG bytes
   */
  private static byte[] rasterizeToPng(Document document) {
    SVGDocument svgDocument = loadSvgDocument(document);

    // Create a BufferedImage with the size of the SVG document
    int width = (int) svgDocument.viewBox().getWidth();
    int height = (int) svgDocument.viewBox().getHeight();
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    // Create a Graphics2D object for rendering
    Graphics2D g2d = image.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Render the SVG document onto the Graphics2D object
    svgDocument.render(null, g2d);
    g2d.dispose();

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "PNG", bos);
    } catch (IOException e) {
      // Rethrows the IOException unchanged and unchecked, so the method declares no checked
      // exception.
      throw sneakyThrow(e);
    }
    return bos.toByteArray();
  }

  /**
   * Serializing the document.
   *
   * @param document the document to serialize
   * @return the serialized XML bytes
   * @throws SvgSerializeException if the document could not be serialized
   */
  private static byte[] serializeXml(Document document) throws SvgSerializeException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      // Output key used by Xalan-based transformers, including the JDK's, to set the indent width.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      ByteArrayOutputStream bou = new ByteArrayOutputStream();
      DOMSource source = new DOMSource(document);
      StreamResult out = new StreamResult(bou);
      transformer.transform(source, out);
      return bou.toByteArray();
    } catch (Exception e) {
      throw new SvgSerializeException(e);
    }
  }

  /**
   * Loads the SVG document for rendering
   *
   * @param document the parsed SVG document
   * @return the loaded JSVG document
   */
  public static SVGDocument loadSvgDocument(Document document) {
    try {
      // The DOM is serialized again because SVGLoader reads from a stream.
      ByteArrayOutputStream bou = new ByteArrayOutputStream();
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.transform(new DOMSource(document), new StreamResult(bou));
      InputStream pipedStream = new ByteArrayInputStream(bou.toByteArray());

      // Turns off JSVG's java.util.logging output for the whole process, not just this call.
      java.util.logging.Logger.getLogger(SVGLoader.class.getName()).setLevel(Level.OFF);
      SVGLoader loader = new SVGLoader();

      int maxPaths = 10000;
      LoaderContext loaderContext = createLoaderContext(maxPaths);
      SVGDocument svgDocument = null;

      // load returns null on failure, including exceeded limits, and is retried once with ten
      // times the path limit (100000).
      svgDocument = loader.load(pipedStream, null, loaderContext);

      if (svgDocument == null) {
        logger.error(String.format("Error loading .svg image with max path count %d, now trying with %d", maxPaths, maxPaths * 10));

        // try again with a higher path count
        maxPaths = maxPaths * 10;
        loaderContext = createLoaderContext(maxPaths);
        // The stream's mark is at its start, so reset rereads the same bytes.
        pipedStream.reset();

        svgDocument = loader.load(pipedStream, null, loaderContext);

        if (svgDocument == null) {
          throw new IllegalStateException(String.format("Maximum count of rendered element instances exceeded %d", maxPaths));
        }
      }

      return svgDocument;
    } catch (Throwable throwable) {
      // The exception keeps its original type without being wrapped, so checked exceptions escape
      // undeclared; the caller catches Exception for this reason.
      throw sneakyThrow(throwable);
    }
  }

  private static LoaderContext createLoaderContext(int maxPaths) {
    // Only the path limit changes between the two load attempts.
    DocumentLimits limits = new DocumentLimits(DocumentLimits.DEFAULT_MAX_NESTING_DEPTH, DocumentLimits.DEFAULT_MAX_USE_NESTING_DEPTH, maxPaths);
    return LoaderContext.builder().documentLimits(limits).externalResourcePolicy(ResourcePolicy.ALLOW_RELATIVE).build();
  }

  /**
   * Rethrows the given throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
