package br.com.sellara.standardlibrary.models.ranked_content;

import java.io.Serializable;

/**
 * A content's place in the global ranking: its score under a label, and the points to add to it.
 */
public class RankedContent implements Serializable {

    private String uuid;
    private int score;
    private int pointsToAdd;
    private String label;

    public RankedContent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public int getScore() {
        return score;
    }

    public void setPointsToAdd(int pointsToAdd) {
        this.pointsToAdd = pointsToAdd;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
