package br.com.sellara.standardlibrary.views.customs;

/**
 * Told of horizontal flings.
 */
public interface IChangeGestureListener {
    void onRightToLeftGesture();

    void onLeftToRightGesture();
}
