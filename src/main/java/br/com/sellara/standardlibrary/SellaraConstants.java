/*
 * Groups fixed strings shared across the library: two web page links, a support e-mail address and
 * the package names of six related apps.
 */
package br.com.sellara.standardlibrary;

public class SellaraConstants {
    /* links */
    public final static String SELLARA_STORE = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    /**
     * Every field here is a compile-time constant, so Java copies its value into any class that
     * reads it; changing one means recompiling those classes too.
     */
    public final static String FACEBOOK_PAGE = "https://www.facebook.com/exampledeveloper";

    public final static String EMAIL = "support@developer.example";

    /* package dos apps do whatsapp */
    public final static String MESSAGES_WAPP_PACKAGE = "com.sellara.messages";
    public final static String LOVE_MESSAGES_WAPP_PACKAGE = "com.sellara.lovemessages";
    public final static String JOKE_WAPP_PACKAGE = "com.sellara.piadascurtasadultostopbr";
    public final static String SOUNDS_MEME_WAPP_PACKAGE = "com.sellara.sonswhatsapp";
    public final static String VIDEOS_FUNNY_WAPP_PACKAGE = "com.sellara.whatsappvideosdownload";
    public final static String IMAGE_MESSAGES_WAPP_PACKAGE = "com.sellara.messagescards";
}
