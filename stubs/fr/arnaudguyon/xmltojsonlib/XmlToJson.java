// Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib): converts XML text to JSON. The root
// element becomes the top key; attributes and child elements become keys of their element; repeated
// sibling elements become an array; every value stays a string. An element with neither attributes nor
// children becomes its text; text beside attributes or children goes under "content".
package fr.arnaudguyon.xmltojsonlib;

import android.util.Log;
import android.util.Xml;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlToJson {

    private final JSONObject mJson;

    private XmlToJson(JSONObject json) {
        mJson = json;
    }

    /** The JSON text; "{}" when the XML could not be read. */
    @Override
    public String toString() {
        return mJson.toString();
    }

    public static class Builder {

        private final String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJson build() {
            JSONObject root = new JSONObject();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(mXml));
                int type;
                while ((type = parser.next()) != XmlPullParser.START_TAG) {
                    if (type == XmlPullParser.END_DOCUMENT) {
                        throw new IllegalStateException("no element");
                    }
                }
                root.put(parser.getName(), readElement(parser));
            } catch (Exception e) {
                Log.w("XmlToJson", "cannot convert: " + e);
                root = new JSONObject();
            }
            return new XmlToJson(root);
        }

        /** Reads from the element's start tag to its end tag: a JSONObject, or its text when bare. */
        private static Object readElement(XmlPullParser parser) throws Exception {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_TAG) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    obj.accumulate(name, readElement(parser));
                } else if (type == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (type == XmlPullParser.END_DOCUMENT) {
                    throw new IllegalStateException("unclosed element");
                }
            }
            String content = text.toString().trim();
            if (obj.length() == 0) {
                return content;
            }
            if (content.length() > 0) {
                obj.put("content", content);
            }
            return obj;
        }
    }
}
