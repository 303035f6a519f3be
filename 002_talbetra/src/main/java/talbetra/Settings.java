/*
 * Holds one map's settings as public fields, plus one static ColourScale. writeXML writes each
 * field as a child element of a settings root, followed by the colour scale's own XML. readXML
 * walks the root's children and assigns each one whose name matches a tag. Because the colour
 * scale is static, reading replaces the one scale for the whole program rather than one per
 * instance.
 */
package talbetra;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Title: Settings</p>
 *
 * <p>Description: The user's settings for a map, read from and written to one XML layout.</p>
 *
 */

public class Settings {
  /** The colours and thresholds of the map, shared by the colour dialog, the map panel and the tiles. */
  public static ColourScale colourScale = new ColourScale();

  /**
   * Null until a shapefile is chosen; written out as an empty element.
   */
  public File shapefile = null;
  public String dataField = null;
  public boolean outlinesEnabled = true;
  public String apiKey = "";
  public String apiVersion = "2";
  public String mapTitle = "";
  public int maxZoomLevel = 10;
  public boolean limitArea = false;

  private static final String settingsTag = "settings";
  private static final String shapefileTag = "shapefile";
  private static final String dataFieldTag = "dataField";
  private static final String outlinesEnabledTag = "outlinesEnabled";
  private static final String apiKeyTag = "apiKey";
  private static final String apiVersionTag = "apiVersion";
  private static final String mapTitleTag = "mapTitle";
  private static final String maxZoomLevelTag = "maxZoomLevel";
  private static final String limitAreaTag = "limitArea";

  /**
   * Each written line ends in CR LF.
   */
  private static final String newline = "\r\n";

  /**
   * Reads the settings written by writeXML. Elements left out keep their current values.
   */
  public void readXML(File file) throws IOException {
    Node root;
    try {
      // Any parser failure is rethrown as an IOException carrying the cause.
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    } catch (Exception e) {
      throw new IOException("Cannot read settings from " + file, e);
    }
    NodeList list = root.getChildNodes();

    // Whitespace between elements appears as text nodes named "#text", which match no tag and are
    // skipped.
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      String name = node.getNodeName();
      String text = node.getTextContent().trim();
      if (name.equals(shapefileTag)) {
        shapefile = new File(text);
      } else if (name.equals(dataFieldTag)) {
        dataField = text;
      } else if (name.equals(outlinesEnabledTag)) {
        // Anything but "true", in any case, reads as false.
        outlinesEnabled = Boolean.parseBoolean(text);
      } else if (name.equals(apiKeyTag)) {
        apiKey = text;
      } else if (name.equals(apiVersionTag)) {
        apiVersion = text;
      } else if (name.equals(mapTitleTag)) {
        mapTitle = text;
      } else if (name.equals(maxZoomLevelTag)) {
        // A value that is not an integer throws NumberFormatException, not IOException, and fields
        // read before it keep their new values.
        maxZoomLevel = Integer.parseInt(text);
      } else if (name.equals(limitAreaTag)) {
        limitArea = Boolean.parseBoolean(text);
      } else if (name.equals(ColourScale.colourScaleTag)) {
        // Replaces the shared static scale, not one held by this instance.
        colourScale = new ColourScale(node);
      }
    }
  }

  public void writeXML(Writer out) throws IOException {
    // The declaration names ISO-8859-1, but the Writer decides the bytes, so it must encode in
    // that charset for the declaration to hold.
    out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + newline);
    out.write("<" + settingsTag + ">" + newline);
    writeElement(out, shapefileTag, shapefile == null ? "" : shapefile.getPath());
    writeElement(out, dataFieldTag, dataField == null ? "" : dataField);
    writeElement(out, outlinesEnabledTag, Boolean.toString(outlinesEnabled));
    writeElement(out, apiKeyTag, apiKey);
    writeElement(out, apiVersionTag, apiVersion);
    writeElement(out, mapTitleTag, mapTitle);
    writeElement(out, maxZoomLevelTag, Integer.toString(maxZoomLevel));
    writeElement(out, limitAreaTag, Boolean.toString(limitArea));
    // toXML supplies the whole colour scale element, which readXML matches by
    // ColourScale.colourScaleTag.
    out.write(colourScale.toXML());
    out.write("</" + settingsTag + ">" + newline);
  }

  private static void writeElement(Writer out, String tag, String text) throws IOException {
    out.write("<" + tag + ">" + escape(text) + "</" + tag + ">" + newline);
  }

  /** The text with the characters that XML markup reserves written as entities. */
  static String escape(String text) {
    // The ampersand is replaced first so the entities added by the later replacements are not
    // escaped again: "<" becomes "&lt;", not "&amp;lt;". Quotes are left alone because only
    // element text is written.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
