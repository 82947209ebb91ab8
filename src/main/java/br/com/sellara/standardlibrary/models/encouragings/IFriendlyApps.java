package br.com.sellara.standardlibrary.models.encouragings;

import java.util.List;

/**
 * Fills a list with the packages of friendly apps, by category, for one language.
 */
public interface IFriendlyApps {
    void fillLoveFriendlyApps(List<String> friendlyApps);

    void fillFunnyFriendlyApps(List<String> friendlyApps);

    void fillHealthFriendlyApps(List<String> friendlyApps);

    void fillPrioritySellaraFriendlyApps(List<String> friendlyApps);
}
