/*
 * Reads a stream of XML text messages into a list of TextMessage beans. parse builds a pull
 * parser, moves to the root tag and hands off to readMessages, which walks the root's children and
 * calls readMessage for each message element. readMessage fills one bean from the element's
 * attributes and text. The input stream is closed when parse ends, whether it returns or throws.
 */
package com.sellara.lovemessages.models.xml;

import br.com.sellara.standardlibrary.models.ranked_content.RankedContent;

import com.sellara.lovemessages.models.beans.TextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TextMessagesXMLParser {

    /**
     * Null namespace passed to require, so the root tag is matched by name alone.
     */
    private static final String ns = null;

    public static List<TextMessage> parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Skips the prolog and whitespace so the parser sits on the root start tag that
            // readMessages requires; it throws if the first event is not a tag.
            parser.nextTag();

            return readMessages(parser);
        } finally {
            in.close();
        }
    }

    private static List<TextMessage> readMessages(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<TextMessage> textMessages = new ArrayList<TextMessage>();

        parser.require(XmlPullParser.START_TAG, ns, "messages");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("message")) {
                TextMessage textMessage = readMessage(parser);
                // Positions are 1-based and follow document order, so the third message element
                // gets 3.
                textMessage.setListPos(textMessages.size() + 1L);
                textMessages.add(textMessage);
            }
        }

        return textMessages;
    }

    private static TextMessage readMessage(XmlPullParser parser) throws XmlPullParserException, IOException {
        TextMessage textMessage = new TextMessage();

        // get attributes
        textMessage.setCategory(parser.getAttributeValue(null, "category"));
        textMessage.setTitle(parser.getAttributeValue(null, "title"));
        textMessage.setAuthor(parser.getAttributeValue(null, "author"));

        // set text message rank
        RankedContent textMessageRank = new RankedContent(parser.getAttributeValue(null, "uuid"));
        textMessage.setRank(textMessageRank);

        // get text value, turn escaped "\n" into line breaks and trim whitespace
        textMessage.setText(parser.nextText().replace("\\n", "\n").trim());

        return textMessage;
    }
}
