package br.com.sellara.standardlibrary.models.encouragings;

import java.util.ArrayList;
import java.util.List;

/**
 * English lists: no love or health apps and one funny app. In the priority list, the messages app
 * comes before the videos app.
 */
public class FriendlyAppsEN implements IFriendlyApps{

    /**
     * Adiciona no array de apps amigáveis o package do aplicativo amigável
     * @param freindlyApp package do app amigável a ser adicionado
     */
    private void addFriendly(List<String> friendlyApps, String freindlyApp){
        if(friendlyApps == null) friendlyApps = new ArrayList<>();
        // Duplicates are ignored and the first position is kept, so the earliest add decides
        // priority.
        if(!friendlyApps.contains(freindlyApp))friendlyApps.add(freindlyApp);
    }

    /**
     * Preenche array de friendlyApps com os apps de amor
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillLoveFriendlyApps(List<String> friendlyApps) {
        // Nesse caso não adiciona nada pois não possue apps de amor para EN
    }

    /**
     * Preenche array de friendlyApps com os apps engraçados
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillFunnyFriendlyApps(List<String> friendlyApps){
        addFriendly(friendlyApps, "com.sellara.whatsappvideosdownload");
    }

    /**
     * Preenche array de friendlyApps com os apps da categoria health
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillHealthFriendlyApps(List<String> friendlyApps){
        // Nesse caso não adiciona nada pois não possue apps de saude para EN
    }

    /**
     * Preenche array de friendlyApps com apps da preferência sellara
     * (sendo o primeiro da lista o mais prioritário)
     * @param friendlyApps array a ser preenchido
     */
    @Override
    public void fillPrioritySellaraFriendlyApps(List<String> friendlyApps){

        // Order here is priority order, and the first entry is the default when every listed app
        // is installed. For the funny type, the videos app was already added and stays first.
        addFriendly(friendlyApps, "com.sellara.messages");
        addFriendly(friendlyApps, "com.sellara.whatsappvideosdownload");
    }

}
