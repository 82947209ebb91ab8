/*
 * Drives a step-based tutorial overlay. A balloon with text, an optional hand image and a blur
 * view are added to the window's content view and removed again on taps. The overlay counts as
 * showing when a view with the tutorial_root id is found in that content view, which show, hide
 * and isVisible all test. TutorialController keeps the step progress and on/off flags, and
 * showBallon compares the requested step with the stored step before displaying anything.
 */
package com.sellara.lovemessages.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellara.lovemessages.R;
import com.sellara.lovemessages.controllers.TutorialController;

public class TutorialViewManager {
    /**
     * These step values are passed to showBallon and compared with the controller's stored step.
     */
    public static final int NO_MORE_STEPS = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;

    private Context context;
    private TutorialController controller;
    private View tutorialView;
    /**
     * Hides the overlay on a finger lift that isOutside judges outside, consuming that event; all
     * other touches pass through.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP && isOutside(motionEvent)) {
                hide();
                return true;
            }
            return false;
        }

        private boolean isOutside(MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // check if you touched above or on the left side of the view because they map to screen space
            return (motionEvent.getRawY() < y || motionEvent.getRawX() < x);
        }
    };
    private LinearLayout ballonView;
    private ImageView handView;
    private ViewGroup parent;
    private BackgroundBlurEffectView blurEffectView;

    public TutorialViewManager(final Context context, Window window, String label) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.tutorialView = inflater.inflate(R.layout.tutorial, parent, true);

        // The fixed id is how the overlay is later found in parent, so show, hide and isVisible
        // all depend on it.
        tutorialView.setId(R.id.tutorial_root);
        tutorialView.setOnTouchListener(touchListener);
        this.ballonView = (LinearLayout)tutorialView.findViewById(R.id.tutorial_balloon);
        ballonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        this.handView = (ImageView)tutorialView.findViewById(R.id.tutorial_final_step_hand);
        // The overlay and the blur view are attached to the window's content view.
        this.parent = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        this.context = context;

        // Tapping the blurred background hides the tutorial, just as tapping the balloon does.
        this.blurEffectView = new BackgroundBlurEffectView(context, parent);
        blurEffectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        this.controller = new TutorialController(context, label);
    }

    public void show() {
        // The presence check stops repeated show() calls from adding the view twice or restarting
        // the grow animation.
        if(parent.findViewById(tutorialView.getId()) == null) {
            blurEffectView.show();
            ballonView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.grow_from_topleft_to_bottomright));
            parent.addView(tutorialView);
        }
    }

    public void hide() {
        // Removes and animates only when the overlay is attached, so hide() on a hidden tutorial
        // does nothing.
        if(parent.findViewById(tutorialView.getId()) != null) {
            blurEffectView.hide();
            parent.removeView(tutorialView);
            ballonView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shrink_from_bottomright_to_topleft));
        }
    }

    public void showTutorialBalloon(int stringResId, int bubbleDrawableResId, int marginLeft, int marginTop, boolean withHand) {
        if(withHand) {
            handView.setVisibility(View.VISIBLE);
        } else {
            handView.setVisibility(View.GONE);
        }

        ballonView.setBackgroundResource(bubbleDrawableResId);

        ((TextView)ballonView.findViewById(R.id.tutorial_balloon_text)).setText(stringResId);

        // getDimension returns pixels. The margins below are applied as given, also in pixels.
        int paddingPixel = (int) context.getResources().getDimension(R.dimen.tutorial_padding);
        ballonView.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

        // This cast requires the balloon's parent in the tutorial layout to be a RelativeLayout,
        // or it throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ballonView.getLayoutParams();
        params.setMargins(marginLeft, marginTop, 0, 0);
        ballonView.setLayoutParams(params);

        show();
    }

    public void showBallon(int step) {
        // A step shows only when the stored step has not passed it. With stored step 2, a request
        // for step 1 shows nothing, while requests for step 2 or 3 are shown.
        if(step == STEP_1 && getStep() <= STEP_1) {
            showTutorialBalloon(R.string.welcome_tutorial_step1, R.drawable.balloon_first, 15, 0, true);
        } else if(step == STEP_2 && getStep() <= STEP_2) {
            handView.setVisibility(View.GONE);
            showTutorialBalloon(R.string.welcome_tutorial_step2, R.drawable.balloon_second, 15, 0, false);
        } else if(step == STEP_3 && getStep() <= STEP_3) {
            showTutorialBalloon(R.string.welcome_tutorial_step3, R.drawable.balloon_third, 15, 0, true);
            // Showing step 3 also switches the tutorial off through the controller.
            turnOff();
        }
    }

    public boolean isVisible() {
        return parent.findViewById(tutorialView.getId()) != null;
    }

    /**
     * This and the methods below forward to TutorialController, which holds the step and the
     * flags.
     */
    public void setStep(int newStep) {
        controller.setStep(newStep);
    }

    public boolean isToShowTutorial() {
        return controller.isToShowTutorial();
    }

    public int getStep() {
        return controller.getStep();
    }

    public void turnOff() {
        controller.turnOff();
    }

    public boolean isToShowTopRankingTutorial() {
        return controller.isToShowTopRankingTutorial();
    }

    public void turnTopRankingTutorialOff() {
        controller.turnTopRankingTutorialOff();
    }
}
