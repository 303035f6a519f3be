/*
 * Keeps an ordered list of entries, each holding a colour, a float threshold and a description,
 * and turns a float value into a colour. The value is either blended between the two neighbouring
 * entries or, when isDiscrete is set, given the lower entry's colour. The no-argument constructor
 * builds a five-step blue-to-red scale over 0 to 1, and the Node constructor rebuilds a scale from
 * the XML that toXML writes. Changing a threshold or adding a colour re-sorts the list, and
 * getColour needs it ascending when it walks neighbours. getHTML renders the list as a legend
 * table.
 */
package talbetra;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Title: ColourScale</p>
 *
 * <p>Description: Class which handles colours and thresholds for the map.</p>
 *
 */

public class ColourScale implements Cloneable {
    /**
     * One entry of the scale. compareTo looks only at threshold, so Collections.sort orders the
     * list by threshold and ignores colour and description.
     */
    public class ColourThreshold implements Comparable, Cloneable {
        Color colour;
        float threshold;
        String description;

        /**
         * The description defaults to the threshold's text, so a threshold of 0.5f gives "Value
         * 0.5".
         */
        ColourThreshold(Color colour, float threshold) {
            this.colour = colour;
            this.threshold = threshold;
            this.description = "Value " + this.threshold;
        }

        ColourThreshold(Color colour, float threshold, String description) {
            this.colour = colour;
            this.threshold = threshold;
            this.description = description;
        }

        /**
         * Compare the threshold value for this colour with another ColourThreshold object.
         * @param o The other ColourThreshold object to compare to.
         * @return less than 0 if this threshold spcified is less than the other, greater than 0 if threshold value is greater, 0 otherwise.
         */
        public int compareTo(Object o) {
            // Equal thresholds compare as 0, and Collections.sort is stable, so entries with the
            // same threshold keep their insertion order.
            float oThreshold = ((ColourThreshold)o).threshold;
            if (this.threshold < oThreshold) return -1;
            else if (this.threshold > oThreshold) return 1;
            else return 0;
        }

        /**
         * Builds a new entry with the same three values; the setters replace fields rather than
         * change the objects, so edits to a copy do not reach the original.
         */
        public Object clone() {
            return new ColourThreshold(colour, threshold, description);
        }

        public String toXML() {
            String result = "";

            result += "<" + colourThresholdTag + ">" + newline;

                    // getRGB packs alpha into the top byte, so opaque red gives "ffff0000"; the
                    // reader parses this with radix 16 and takes alpha from the top byte.
                    String col = Integer.toHexString(colour.getRGB());
                    result +=
                            "<" + colourTag + ">" +
                            col +
                            "</" + colourTag + ">" +
                            newline;

                    result +=
                            "<" + thresholdTag + ">" +
                            threshold +
                            "</" + thresholdTag + ">" +
                            newline;

                    // Only the description goes through Settings.escape; the colour is hex digits
                    // and the threshold is a float's text.
                    result +=
                            "<" + descriptionTag + ">" +
                            Settings.escape(description) +
                            "</" + descriptionTag + ">" +
                            newline;

                    result +=
                            "</" + colourThresholdTag + ">" + newline;

            return result;
        }
    }

    /**
     * These element names are shared by ColourThreshold.toXML and the Node constructor, so
     * renaming one stops saved scales from loading.
     */
    private final String colourThresholdTag = "colourThreshold";
    private final String colourTag = "colour";
    private final String thresholdTag = "threshold";
    private final String descriptionTag = "description";

    private ArrayList colourThresholds = new ArrayList();

    public final static String colourScaleTag = "colourscale";
    private static final String isDiscreteTag = "isdiscrete";
    private static final String colourThresholdsTag = "colourThresholds";

    /**
     * CRLF line ends are used in both the XML and the HTML output.
     */
    private static final String newline = "\r\n";

    /**
     * Do we display a discrete colour scale, or a continuous one?
     */
    public boolean isDiscrete = false;

    /**
     * The thresholds are evenly spaced and already ascending, so no sort is needed;
     * getColour(0.125f) gives the colour halfway between blue and cyan.
     */
    public ColourScale() {
        colourThresholds.add(new ColourThreshold(Color.blue, 0, "First Colour"));
        colourThresholds.add(new ColourThreshold(Color.cyan, 0.25f, "Second Colour"));
        colourThresholds.add(new ColourThreshold(Color.green, 0.5f, "Third Colour"));
        colourThresholds.add(new ColourThreshold(Color.yellow, 0.75f, "Fourth Colour"));
        colourThresholds.add(new ColourThreshold(Color.red, 1, "Fifth Colour"));
    }


    /**
     * Reads the layout written by toXML. The list starts empty here, so a node with no
     * colourThreshold elements gives a scale with no colours. Each value element but the description
     * must have a text child.
     */
    public ColourScale(Node node) {
        NodeList list = node.getChildNodes();

        for (int i = 0; i < list.getLength(); i++) {
            String name = list.item(i).getNodeName();
            if (name.equals(isDiscreteTag)) {
                // parseBoolean gives true only for "true", ignoring case; any other text leaves
                // the scale continuous.
                this.isDiscrete = Boolean.parseBoolean(list.item(i).getFirstChild().getNodeValue());
            } else if (name.equals(colourThresholdsTag)) {
                NodeList colThresholds = list.item(i).getChildNodes();

                for (int cts = 0; cts < colThresholds.getLength(); cts++) {
                    String colThresholdsName = colThresholds.item(cts).getNodeName();
                    if (colThresholdsName.equals(colourThresholdTag)) {
                        // These defaults stay in place when the entry lacks a colour, threshold or
                        // description element.
                        Color colour = Color.red;
                        float threshold = 1;
                        String description = "write description here";

                        NodeList colThreshold = colThresholds.item(cts).getChildNodes();

                        for (int ct = 0; ct < colThreshold.getLength(); ct++) {
                            String colThresholdName = colThreshold.item(ct).getNodeName();

                            if (colThresholdName.equals(colourTag)) {
                                String colStr = colThreshold.item(ct).getFirstChild().getNodeValue();
                                // The text is parsed as a long because a top byte of 0x80 or more,
                                // as in "ffff0000", is out of int range; as a long the top byte
                                // stays positive after the shift.
                                long col = Long.parseLong(colStr, 16);
                                // The masks split ARGB, so "ff00ff00" gives r=0, g=255, b=0 and
                                // alpha=255.
                                int r = (int) ((col & 0x00FF0000) >> 16);
                                int g = (int) ((col & 0x0000FF00) >> 8);
                                int b = (int) ((col & 0x000000FF));
                                int alpha = (int) ((col & 0xFF000000) >> 24);
                                colour = new Color(r, g, b, alpha);
                            } else if (colThresholdName.equals(thresholdTag)) {
                                String thresholdStr = colThreshold.item(ct).getFirstChild().getNodeValue();
                                threshold = Float.parseFloat(thresholdStr);
                            } else if (colThresholdName.equals(descriptionTag)) {
                                // getTextContent returns an empty string for an empty element, so
                                // a description does not need a text child.
                                description = colThreshold.item(ct).getTextContent();
                            }
                        }
                        // Entries are added in document order without sorting, so getColour walks
                        // them in the order the file lists them.
                        this.colourThresholds.add(new ColourThreshold(colour, threshold, description));
                    }
                }
            }
        }
    }

    /**
     * Starts from the default scale and then replaces its list, so the five default entries are
     * dropped and only copies of this scale's entries remain.
     */
    public Object clone() {
        ColourScale clone = new ColourScale();
        clone.colourThresholds = new ArrayList();
        for (int i = 0; i < colourThresholds.size(); i++) {
            clone.colourThresholds.add(((ColourThreshold)(this.colourThresholds.get(i))).clone());
        }
        clone.isDiscrete = this.isDiscrete;
        return clone;
    }

    public int getNumColours() {
        return colourThresholds.size();
    }

    /**
     * An index outside the list, or a null slot, gives black instead of throwing; the getters
     * below return 0 and null in the same cases.
     */
    public Color getColourByIndex(int index) {
        if ((index < 0) || (index >= colourThresholds.size())) {
            return Color.black;
        }
        if (colourThresholds.get(index) == null) {
            return Color.black;
        }
        else {
            return ((ColourThreshold)colourThresholds.get(index)).colour;
        }
    }

    /**
     * Out-of-range indexes give 0, which is also a real threshold in the default scale.
     */
    public float getThresholdByIndex(int index) {
        if ((index < 0) || (index >= colourThresholds.size())) {
            return 0;
        }
        if (colourThresholds.get(index) == null) {
            return 0;
        }
        else {
            return ((ColourThreshold)colourThresholds.get(index)).threshold;
        }
    }

    /**
     * Out-of-range indexes give null.
     */
    public String getDescriptionByIndex(int index) {
        if ((index < 0) || (index >= colourThresholds.size())) {
            return null;
        }
        if (colourThresholds.get(index) == null) {
            return null;
        }
        else {
            return ((ColourThreshold)colourThresholds.get(index)).description;
        }
    }

    /**
     * Changing a colour leaves the order alone, so no re-sort is needed.
     */
    public void setColourByIndex(int index, Color col) {
        if ((index < 0) || (index >= colourThresholds.size())) {
            return;
        }
        if (colourThresholds.get(index) == null) {
            return;
        }
        else {
            ((ColourThreshold)colourThresholds.get(index)).colour = col;
        }
    }

    /**
     * The re-sort can move the entry. In the default scale, setting index 0 to 0.6 moves blue to
     * index 2 behind cyan and green, so a caller holding an index must look it up again.
     */
    public void setThresholdByIndex(int index, float value) {
        if ((index < 0) || (index >= colourThresholds.size())) {
            return;
        }
        if (colourThresholds.get(index) == null) {
            return;
        }
        else {
            ((ColourThreshold)colourThresholds.get(index)).threshold = value;
            this.orderThresholdsAscending();
        }
    }

    public void setDescriptionByIndex(int index, String description) {
        if ((index < 0) || (index >= colourThresholds.size())) {
            return;
        }
        if (colourThresholds.get(index) == null) {
            return;
        }
        else {
            ((ColourThreshold)colourThresholds.get(index)).description = description;
        }
    }

    public void orderThresholdsAscending() {
        Collections.sort(colourThresholds);
    }

    /**
     * The new entry lands at its threshold's place in the list; with an equal threshold it follows
     * the existing ones.
     */
    public void addColour(Color newCol, float newThreshold) {
        colourThresholds.add(new ColourThreshold(newCol, newThreshold, "Put description here"));
        this.orderThresholdsAscending();
    }

    /**
     * Unlike the setters there is no bounds check, so a bad index throws
     * IndexOutOfBoundsException; removal keeps the remaining entries ascending.
     */
    public void deleteColour(int index) {
        colourThresholds.remove(index);
    }


    /**
     * Needs at least one entry (get(0) throws on an empty list) and an ascending list, since it
     * searches neighbours from the bottom.
     */
    public Color getColour(float value) {
        Color result = Color.black;

        // Determine which lines in the data we should interpolate between to get the desired value
        ColourThreshold minThreshold = (ColourThreshold)colourThresholds.get(0);
        ColourThreshold maxThreshold = (ColourThreshold)colourThresholds.get(colourThresholds.size() - 1);


        // If the value is less than the lowest threshold value we use the lowest colour in the list, or if the value is more than the highest threshold value we use the highest colour in the list
        if (value <= minThreshold.threshold) return minThreshold.colour;
        // With one entry the minimum and maximum are the same entry, so every value returns its
        // colour here.
        if (value >= maxThreshold.threshold) return maxThreshold.colour;


        // Now, find the closest thresholds to our value specifying colours
        int i = 0;
        while (((ColourThreshold)colourThresholds.get(i+1)).threshold < value) i++;
        // The scan stops at the first i whose next threshold is at least value, so ct1.threshold <
        // value <= ct2.threshold and dist lies in (0, 1]. For the default scale and 0.6, i stops
        // at 2, giving green at 0.5 and yellow at 0.75.
        ColourThreshold ct1 = (ColourThreshold)colourThresholds.get(i);
        ColourThreshold ct2 = (ColourThreshold)colourThresholds.get(i+1);

        // In discrete mode the lower entry's colour covers the whole band, so 0.6 gives green.
        if (isDiscrete) return ct1.colour;

        // Interpolate between the two thresholds
        float dist = (value - ct1.threshold) / (ct2.threshold - ct1.threshold);

        // getRGBComponents gives red, green, blue and alpha in 0 to 1. With dist = (0.6-0.5)/0.25
        // = 0.4, green (0,1,0,1) and yellow (1,1,0,1) blend to (0.4,1,0,1).
        float[] rgba1 = ct1.colour.getRGBComponents(null);
        float[] rgba2 = ct2.colour.getRGBComponents(null);
        float[] rgba = new float[4];

        for (int c=0; c<4; c++) {
            rgba[c] = rgba1[c] + (dist * (rgba2[c] - rgba1[c]));
            // The clamp keeps each component inside the 0 to 1 range that the Color float
            // constructor accepts.
            if (rgba[c] < 0) rgba[c] = 0;
            else if (rgba[c] > 1) rgba[c] = 1;
        }

        result = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);

        return result;
    }


    /**
     * Builds one table row per entry in list order: a cell filled with the entry's colour, then
     * the description.
     */
    public String getHTML() {
        String html = "";
        html += "<table>" + newline;
        for (int i = 0; i<colourThresholds.size(); i++) {
            // Alpha is masked off and the hex is left-padded to six digits, so blue's 0xff gives
            // "0000ff" for bgcolor.
            ColourThreshold ct = (ColourThreshold)colourThresholds.get(i);
            // For the given colour, calculate the hexadecimal colour value string
            String colStr = Integer.toHexString(ct.colour.getRGB() & 0x00ffffff);
            while (colStr.length() < 6) colStr = "0" + colStr;

            html += "<tr>" + newline;
            html += "<td bgcolor=\"#" + colStr + "\" class=\"scale_colour\">";
            html += "&nbsp;";
            html += "</td>" + newline;
            html += "<td>" + ct.description + "</td>" + newline;
            html += "</tr>" + newline;
        }
        html += "</table>" + newline;

        return html;
    }

    /**
     * Writes a colourscale element holding isdiscrete and then a colourThresholds element with one
     * colourThreshold per entry, the layout the Node constructor reads back.
     */
    public String toXML() {
            String result = "";

            result += "<" + colourScaleTag + ">" + newline;

            result += "<" + isDiscreteTag + ">" + Boolean.toString(this.isDiscrete) + "</" + isDiscreteTag + ">" + newline;

            result += "<" + colourThresholdsTag + ">" + newline;

            for (int i = 0; i < getNumColours(); i++) {
                ColourThreshold ct = (ColourThreshold)colourThresholds.get(i);
                result += ct.toXML();
            }

            result += "</" + colourThresholdsTag + ">" + newline;

            result += "</" + colourScaleTag + ">" + newline;

            return result;

    }

}
