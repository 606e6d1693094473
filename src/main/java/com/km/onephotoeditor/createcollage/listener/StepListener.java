package com.km.onephotoeditor.createcollage.listener;

/**
 * Callbacks for step progress; each int's meaning is set by the caller.
 */
public interface StepListener {
    void onStepChanged(int steps);
    void onStepFinished(int state);
}
