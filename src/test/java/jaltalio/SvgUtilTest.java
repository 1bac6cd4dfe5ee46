/*
 * Checks SvgUtil on one small generated drawing: a red rectangle and a text element, which may
 * hold the SIMDIFF_WATERMARK marker, inside a group with an optional transform. Each test covers
 * one entry point: PNG rendering, watermark stripping, offsets derived from the group matrix and
 * the file name, parsing and document loading.
 */
package jaltalio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.ensoftcorp.module.util.Pair;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class SvgUtilTest {
  private static final String NS = "http://www.w3.org/2000/svg";

  /**
   * The rectangle covers y 5 to 30 and the text sits at y 60, so anything painted below y 35 can
   * only be the text; a null transform omits the attribute.
   */
  private static String svg(String transform, String text) {
    return "<svg xmlns='" + NS + "' viewBox='0 0 200 80'><rect x='10' y='5' width='40' height='25' fill='#f00'/>"
        + "<g" + (transform == null ? "" : " transform='" + transform + "'")
        + "><text x='0' y='60' font-size='14'>" + text + "</text></g></svg>";
  }

  private static byte[] svg() {
    return svg("matrix(1 0 0 1 5.5 -7)", "SIMDIFF_WATERMARK").getBytes(UTF_8);
  }

  private static String watermark(Document document) {
    return document.getElementsByTagNameNS(NS, "text").item(0).getTextContent();
  }

  /**
   * The marker is padded with spaces, and every call, including those expecting a zero offset,
   * requires the text to come back empty.
   */
  private static void assertOffset(double x, double y, String transform, String name) throws Exception {
    Document document = SvgUtil.parseXml(svg(transform, " SIMDIFF_WATERMARK ").getBytes(UTF_8));
    Pair offset = SvgUtil.computeOffset(null, name, document);
    assertEquals(x, (Double) offset.first, 1e-9, transform + " " + name);
    assertEquals(y, (Double) offset.second, 1e-9, transform + " " + name);
    assertEquals("", watermark(document));
  }

  @Test
  void renderSvgToPng() throws Exception {
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(SvgUtil.renderSvgToPng(svg())));
    assertEquals(200, image.getWidth());
    assertEquals(80, image.getHeight());
    assertEquals(0xffff0000, image.getRGB(20, 15));
    for (int x = 0; x < 200; x++) {
      for (int y = 35; y < 80; y++) {
        // The unsigned shift keeps only the alpha byte, so zero across the lower rows means the
        // watermark was not painted.
        assertEquals(0, image.getRGB(x, y) >>> 24, "watermark drawn at " + x + "," + y);
      }
    }
  }

  @Test
  void stripWatermarkXml() throws Exception {
    String xml = new String(SvgUtil.stripWatermarkXml(svg()), UTF_8);
    // The newline and two-space indent show the output is re-serialized with indentation.
    assertTrue(xml.contains("\n  <rect"), xml);
    Document document = SvgUtil.parseXml(xml.getBytes(UTF_8));
    assertEquals("", watermark(document));
    assertEquals("#f00", document.getElementsByTagNameNS(NS, "rect").item(0).getAttributes().getNamedItem("fill").getNodeValue());
    assertEquals("matrix(1 0 0 1 5.5 -7)", document.getElementsByTagNameNS(NS, "g").item(0).getAttributes().getNamedItem("transform").getNodeValue());
  }

  @Test
  void computeOffset() throws Exception {
    // The name gives x 1.5 and y -2.25, with p as the decimal point; subtracting them from the
    // translation 5.5 and -7 gives 4 and -4.75.
    assertOffset(4, -4.75, "matrix(1 0 0 1 5.5 -7)", "a_b_x1p5y-2p25.svg");
    Document plain = SvgUtil.parseXml(svg(null, "label").getBytes(UTF_8));
    Pair none = SvgUtil.computeOffset(null, "a_x1p5y2p25.svg", plain);
    assertEquals(0d, none.first);
    assertEquals(0d, none.second);
    assertEquals("label", watermark(plain));
  }

  @Test
  void matrixAndFileNameRules() throws Exception {
    assertOffset(4, -4.75, "matrix(1,0,0,1,5.5,-7)", "a_x1p5y-2p25.svg");
    assertOffset(4, -4.75, "matrix(1, 0, 0, 1, 5.5, -7)", "a_x1p5y-2p25.svg");
    // With the signs flipped, 5.5 minus -1.5 is 7 and -7 minus 2.25 is -9.25.
    assertOffset(7, -9.25, "matrix(1 0 0 1 5.5 -7)", "a_x-1p5y2p25.svg");
    // A missing attribute, a wrong value count, a leading comma, a different or capitalized
    // function name, an unclosed parenthesis or a non-number each give a zero offset rather than
    // an exception.
    for (String bad : new String[] {null, "matrix(1 0 0 1 5.5)", "matrix(1 0 0 1 5.5 -7 0)", "matrix(, 1 0 0 1 5.5 -7)",
        "Matrix(1 0 0 1 5.5 -7)", "rotate(1 0 0 1 5.5 -7)", "matrix(1 0 0 1 5.5 -70", "matrix(1 0 0 1 a -7)"}) {
      assertOffset(0, 0, bad, "a_x1p5y-2p25.svg");
    }
    // Names without x and y, or without the p fraction in either one, also give zero.
    for (String name : new String[] {"a.svg", "a_x1y2.svg", "a_x1p5y2.svg"}) {
      assertOffset(0, 0, "matrix(1 0 0 1 5.5 -7)", name);
    }
  }

  @Test
  void parseXml() throws Exception {
    assertEquals(1, SvgUtil.parseXml(svg()).getElementsByTagNameNS(NS, "rect").getLength());
    assertThrows(SvgParseException.class, () -> SvgUtil.parseXml("no <svg".getBytes(UTF_8)));
  }

  @Test
  void loadSvgDocumentRetriesWithTenfoldPathLimit() throws Exception {
    assertEquals(200, SvgUtil.loadSvgDocument(SvgUtil.parseXml(svg())).viewBox().getWidth());
    // The 10500 paths must still load to a non-null result; the preemptive timeout aborts the test
    // after 30 seconds.
    StringBuilder paths = new StringBuilder("<svg xmlns='" + NS + "' viewBox='0 0 10 10'>");
    paths.append("<path d='M0 0L9 9'/>".repeat(10500));
    Document document = SvgUtil.parseXml(paths.append("</svg>").toString().getBytes(UTF_8));
    assertNotNull(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> SvgUtil.loadSvgDocument(document)));
  }
}
