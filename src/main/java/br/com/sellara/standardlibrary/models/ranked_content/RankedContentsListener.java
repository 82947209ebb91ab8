package br.com.sellara.standardlibrary.models.ranked_content;

import java.util.List;

/**
 * Gets a ranking answer, always from a background thread; null when the server could not answer.
 */
public interface RankedContentsListener {
    void onRankingImported(List<RankedContent> rankedContents);
}
