/*
 * Wraps a TutorialBO bound to one category name, forwarding reads and writes of the tutorial step
 * and of the main and top-ranking show flags.
 */
package com.sellara.lovemessages.controllers;

import android.content.Context;

import com.sellara.lovemessages.models.bos.TutorialBO;

public class TutorialController {

    private TutorialBO tutorialBO;

    public TutorialController(Context context, String categoryName) {
        tutorialBO = new TutorialBO(context, categoryName);
    }

    /**
     * Besides switching the tutorial off, resets the stored step to 0, so getStep reads 0
     * afterwards.
     */
    public void turnOff() {
        tutorialBO.turnTutorialOff();
        tutorialBO.setTutorialStep(0);
    }

    public int getStep() {
        return tutorialBO.getTutorialStep();
    }

    public void setStep(int tutorialStep) {
        tutorialBO.setTutorialStep(tutorialStep);
    }

    public boolean isToShowTutorial(){
        return tutorialBO.isToShowTutorial();
    }

    public void turnTopRankingTutorialOff() {
        tutorialBO.turnTopRankingTutorialOff();
    }

    public boolean isToShowTopRankingTutorial() {
        return tutorialBO.isToShowTopRankingTutorial();
    }
}
