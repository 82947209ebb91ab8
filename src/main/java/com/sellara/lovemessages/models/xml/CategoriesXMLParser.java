package com.sellara.lovemessages.models.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a <categories> document into the category names, in document order.
 */
public class CategoriesXMLParser {

    private static final String ns = null;

    /**
     * Always closes the given stream, even when parsing throws.
     */
    public static List<String> parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();

            return readCategories(parser);
        } finally {
            in.close();
        }
    }

    private static List<String> readCategories(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<String> categories = new ArrayList<String>();

        parser.require(XmlPullParser.START_TAG, ns, "categories");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equals("category")) {
                categories.add(parser.nextText().trim());
            }
        }

        return categories;
    }
}
