package br.com.sellara.standardlibrary.models.encouragings;

import java.util.ArrayList;
import java.util.List;

/**
 * Portuguese lists: the same shape as the English ones, with more apps per category and no health
 * apps.
 */
public class FriendlyAppsPT implements IFriendlyApps {

    /**
     * Adiciona no array de apps amigáveis o package do aplicativo amigável
     * @param freindlyApp package do app amigável a ser adicionado
     */
    private void addFriendly(List<String> friendlyApps, String freindlyApp){
        if(friendlyApps == null) friendlyApps = new ArrayList<>();
        // A duplicate keeps its earlier position, so category apps added first outrank the
        // priority list.
        if(!friendlyApps.contains(freindlyApp))friendlyApps.add(freindlyApp);
    }

    /**
     * Preenche array de friendlyApps com os apps de amor
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillLoveFriendlyApps(List<String> friendlyApps) {
        // For the love type these two lead the list, ahead of every priority app.
        addFriendly(friendlyApps, "com.sellara.lovemessages");
        addFriendly(friendlyApps, "com.sellara.messagescards");
    }

    /**
     * Preenche array de friendlyApps com os apps engraçados
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillFunnyFriendlyApps(List<String> friendlyApps){
        addFriendly(friendlyApps, "com.sellara.whatsappvideosdownload");
        addFriendly(friendlyApps, "com.sellara.sonswhatsapp");
        addFriendly(friendlyApps, "com.sellara.piadascurtasadultostopbr");
    }

    /**
     * Preenche array de friendlyApps com os apps da categoria health
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillHealthFriendlyApps(List<String> friendlyApps){
        // Nesse caso não adiciona nada pois não possue apps de saude para PT
    }

    /**
     * Preenche array de friendlyApps com apps da preferência sellara
     * (sendo o primeiro da lista o mais prioritário)
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillPrioritySellaraFriendlyApps(List<String> friendlyApps){

        // Appended after the category apps. For the love type the final order is the two love
        // apps, then videos, sounds, messages and jokes.
        addFriendly(friendlyApps, "com.sellara.whatsappvideosdownload");
        addFriendly(friendlyApps, "com.sellara.sonswhatsapp");

        // Apps de amor
        addFriendly(friendlyApps, "com.sellara.lovemessages");
        addFriendly(friendlyApps, "com.sellara.messagescards");

        // outros
        addFriendly(friendlyApps, "com.sellara.messages");
        addFriendly(friendlyApps, "com.sellara.piadascurtasadultostopbr");
    }

}
