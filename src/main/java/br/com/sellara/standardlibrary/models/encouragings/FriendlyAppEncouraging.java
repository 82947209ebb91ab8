/*
 * An encouraging dialog that suggests installing one of a fixed set of related apps. The
 * constructor picks the suggestion once. A language-specific IFriendlyApps fills a list with the
 * chosen category followed by the general priority apps, the running app is removed, and the first
 * package not yet installed wins. Title and message are then looked up by resource name using that
 * package's prefix. Accept logs an analytics event and opens the package's store page, while deny
 * only logs.
 */
package br.com.sellara.standardlibrary.models.encouragings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import br.com.sellara.standardlibrary.SellaraBaseApplication;
import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.models.analytics.Analytics;
import br.com.sellara.standardlibrary.util.AlertDialogUtil;
import br.com.sellara.standardlibrary.util.PackageUtil;
import br.com.sellara.standardlibrary.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendlyAppEncouraging implements IEncouraging {

    private Context context;
    private int countThreshold;
    private String friendlyPackage;

    /**
     * Type codes for the constructor. SELLARA_PREFERENCES, like any unknown code, adds no category
     * apps, so only the priority list is used.
     */
    public static final int FRIENDLY_APPS_SELLARA_PREFERENCES = 0;
    public static final int FRIENDLY_APPS_LOVE = 1;
    public static final int FRIENDLY_APPS_FUNNY = 2;
    public static final int FRIENDLY_APPS_HEALTH = 3;

    // Prefixos de resources
    public static final String VIDEOS_FUNNY_WAPP_RES_PREFIX = "videos_funny";
    public static final String SOUNDS_MEME_WAPP_RES_PREFIX = "sounds_meme";
    public static final String LOVE_MESSAGES_WAPP_RES_PREFIX = "love_messages";
    public static final String IMAGE_MESSAGES_WAPP_RES_PREFIX = "image_messages";
    public static final String MESSAGES_WAPP_RES_PREFIX = "messages";
    public static final String JOKE_WAPP_RES_PREFIX = "joke";

    /**
     * Appended to a prefix to form a string resource name, e.g. love_messages plus
     * _encouraging_title.
     */
    public static final String RES_TITLE_SUFIX = "_encouraging_title";
    public static final String RES_MSG_SUFIX = "_encouraging_message";

    private Analytics analytics;

    public FriendlyAppEncouraging(Context context, int friendlyAppsType, int countThreshold) {
        this.context = context;
        this.countThreshold = countThreshold;
        // Requires the application context to be a SellaraBaseApplication, otherwise this cast
        // throws. The analytics it returns may be null and is checked before each send.
        analytics = ((SellaraBaseApplication)context.getApplicationContext()).getAnalytics();
        fillFriendlyApps(friendlyAppsType);
    }

    /**
     * Define os apps amigáveis de acordo com o tipo e a preferência sellara
     * @param type código da tipo de app
     */
    private void fillFriendlyApps(int type) {

        List<String> friendlyApps = new ArrayList<>();
        IFriendlyApps iFriendly;

        // Only the language code matters: "pt" selects the Portuguese list and every other
        // language selects the English one.
        String lang = context.getResources().getConfiguration().locale.getLanguage();

        if(lang.trim().toLowerCase().equals("pt"))
            iFriendly = new FriendlyAppsPT();
        else
            iFriendly = new FriendlyAppsEN();

        // Category apps go first so they take priority; the priority list appended afterwards
        // skips packages already present, since addFriendly ignores duplicates. Example,
        // Portuguese with FRIENDLY_APPS_LOVE: lovemessages, messagescards, whatsappvideosdownload,
        // sonswhatsapp, messages, piadascurtasadultostopbr.
        switch(type){
            case FRIENDLY_APPS_LOVE:
                iFriendly.fillLoveFriendlyApps(friendlyApps);
                break;
            case FRIENDLY_APPS_FUNNY:
                iFriendly.fillFunnyFriendlyApps(friendlyApps);
                break;
            case FRIENDLY_APPS_HEALTH:
                iFriendly.fillHealthFriendlyApps(friendlyApps);
                break;
        }

        iFriendly.fillPrioritySellaraFriendlyApps(friendlyApps);
        friendlyPackage = getFriendlyPackageAvailable(friendlyApps);
    }

    /**
     * Retorna o primeiro app amigável não instalado, por ordem de prioridade;
     * se todos estiverem instalados, retorna o primeiro da lista.
     * @param friendlyPkgs lista de pkgs de apps amigaveis
     * @return pkg de um app amigável
     */
    private String getFriendlyPackageAvailable(List<String> friendlyPkgs){

        // remover pkg do app utilizado pelo usuário
        friendlyPkgs.remove(context.getPackageName());

        // Stays null only if the list is empty once the running app is removed.
        String friendlyPkg = null;

        // Example: given [lovemessages, messagescards, whatsappvideosdownload] where lovemessages
        // is this app and messagescards is installed, the result is whatsappvideosdownload; if
        // every remaining package were installed, the result would be messagescards, the new first
        // entry.
        if(friendlyPkgs.size() > 0){
            friendlyPkg = friendlyPkgs.get(0); // app friendly default (prioridade 0)
            // tenta encontrar outro app friendly não instalado por ordem de prioridade
            for(String pkg: friendlyPkgs)
                if(!PackageUtil.isAppInstalled(context, pkg)) {
                    friendlyPkg = pkg;
                    break;
                }
        }

        return friendlyPkg;
    }

    @Override
    public String getTitle() {
        // Looks up the string by name, e.g. "love_messages_encouraging_title" for
        // com.sellara.lovemessages; a package with no prefix gives the name "_encouraging_title".
        return ResourcesUtil.getResourceString(
                getResPrefix(friendlyPackage) + RES_TITLE_SUFIX, context);
    }

    @Override
    public String getMessage() {
        return ResourcesUtil.getResourceString(
                getResPrefix(friendlyPackage) + RES_MSG_SUFIX, context);
    }

    @Override
    public String getPositiveButtonName() {
        return context.getString(R.string.default_friendly_app_encouraging_ok);
    }

    @Override
    public String getNegativeButtonName() {
        return context.getString(R.string.default_friendly_app_encouraging_cancel);
    }

    @Override
    public void OnDeny() {
        // Deny only records the refusal together with the suggested package; nothing is opened.
        if(analytics!=null)
            analytics.sendEvent(analytics.getAnalyticsEvents().encouraging_friendly_app(friendlyPackage, false));
    }

    @Override
    public void OnAccept() {
        // envia evento
        if(analytics!=null)
            analytics.sendEvent(analytics.getAnalyticsEvents().encouraging_friendly_app(friendlyPackage, true));

        // abre app no google play
        try{
                // Opens the store page through the market scheme. The referrer is URL-encoded (%3D
                // for '=', %26 for '&'), so it reads utm_source=<this app's
                // package>&utm_medium=app_encouraging.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + friendlyPackage +
                                "&referrer=utm_source%3D" +
                                context.getPackageName() +
                                "%26utm_medium%3Dapp_encouraging")));
        }catch (ActivityNotFoundException anfe) {
            // Thrown when no activity handles the market URI, so the user sees an alert instead of
            // the app crashing.
            AlertDialogUtil.showBugAlert(context, context.getString(R.string.google_play_not_found));
        }
    }

    /**
     * Maps each known package to its resource-name prefix. This list has to match the packages the
     * IFriendlyApps classes can add, because any other package yields an empty prefix.
     */
    private String getResPrefix(String pkg){
        return
                pkg.equals("com.sellara.whatsappvideosdownload") ? VIDEOS_FUNNY_WAPP_RES_PREFIX :
                pkg.equals("com.sellara.sonswhatsapp") ? SOUNDS_MEME_WAPP_RES_PREFIX :
                pkg.equals("com.sellara.lovemessages") ? LOVE_MESSAGES_WAPP_RES_PREFIX :
                pkg.equals("com.sellara.messagescards") ? IMAGE_MESSAGES_WAPP_RES_PREFIX :
                pkg.equals("com.sellara.messages") ? MESSAGES_WAPP_RES_PREFIX :
                pkg.equals("com.sellara.piadascurtasadultostopbr") ? JOKE_WAPP_RES_PREFIX : "";
    }

    @Override
    public Drawable getIcon() {
        return context.getResources().getDrawable(R.drawable.default_icon_encouraging_friendly);
    }

    @Override
    public int getHeaderColor() {
        return context.getResources().getColor(R.color.blue);
    }

    @Override
    public int getCountThreshold() {
        return countThreshold;
    }

    @Override
    public String getCallAction() {
        return context.getString(R.string.default_friendly_app_encouraging_call_to_action);
    }

    @Override
    public View getCustomLayout() {
        return null;
    }
}
