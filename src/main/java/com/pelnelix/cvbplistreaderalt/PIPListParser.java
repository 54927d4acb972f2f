/*
 * Builds a tree of Java collections and values from a plist XML stream in one pass during
 * construction. The constructor finds the first element, steps into plist if present, and hands
 * the value's start tag to parseValue. parseValue recurses for arrays and dicts and always leaves
 * the parser on the value's own end tag, and nextTag moves between siblings. The stream is closed
 * on every path.
 */
package com.pelnelix.cvbplistreaderalt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses an XML property list. root is the plist's top value: array as ArrayList<Object>, dict as
 * HashMap<String, Object>, string as String, integer as Integer, real as Double, true/false as
 * Boolean. root is null when the stream cannot be read or is not a plist.
 */
public class PIPListParser {

    public Object root;

    public PIPListParser(InputStream inputStream) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);

            // Skips whatever precedes the first element; an input with no element leaves root
            // null.
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event == XmlPullParser.START_TAG) {
                if ("plist".equals(parser.getName())) {
                    // The plist element holds one value.
                    if (nextTag(parser) == XmlPullParser.START_TAG) {
                        root = parseValue(parser);
                    }
                } else {
                    root = parseValue(parser);
                }
            }
        } catch (Exception e) {
            // Any failure, including a number that does not parse, discards the whole result
            // rather than keeping a partial tree.
            e.printStackTrace();
            root = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves to the next start or end tag, skipping text and comments.
     */
    private static int nextTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG
                && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        return event;
    }

    /**
     * Reads the value whose start tag is the current event; ends on its end tag.
     */
    private static Object parseValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();

        if ("array".equals(tag)) {
            ArrayList<Object> array = new ArrayList<Object>();
            // Each child parse ends on its own end tag, so the next nextTag reaches either the
            // next child or this array's end tag.
            while (nextTag(parser) == XmlPullParser.START_TAG) {
                array.add(parseValue(parser));
            }
            return array;
        }

        if ("dict".equals(tag)) {
            // Key order is not kept, and a repeated key keeps its last value.
            HashMap<String, Object> dict = new HashMap<String, Object>();
            while (nextTag(parser) == XmlPullParser.START_TAG) {
                if (!"key".equals(parser.getName())) {
                    throw new XmlPullParserException("Expected <key> in <dict>, found <" + parser.getName() + ">");
                }
                // nextText leaves the parser on </key>, so the following nextTag lands on the
                // value's start tag.
                String key = parser.nextText();
                if (nextTag(parser) != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("Missing value for key " + key);
                }
                dict.put(key, parseValue(parser));
            }
            return dict;
        }

        if ("true".equals(tag) || "false".equals(tag)) {
            // Empty elements such as <true/> still report an end tag, which nextText consumes, so
            // this branch ends on the end tag like every other.
            parser.nextText();
            return Boolean.valueOf("true".equals(tag));
        }

        String text = parser.nextText();

        if ("integer".equals(tag)) {
            // Text is trimmed first, so " 12 " gives 12; a value beyond the int range throws and
            // makes root null.
            return Integer.valueOf(text.trim());
        }
        if ("real".equals(tag)) {
            return Double.valueOf(text.trim());
        }
        // <string> and any other text element
        return text;
    }
}
