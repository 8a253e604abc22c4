/*
 * Builds a GameScreen for this MIDlet and forwards construction and each lifecycle call as a
 * numbered state request to IntStateMatcher.
 */
package com.fennovan.player;

import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.IntStateMatcher;

public class EVPT extends MIDlet {

    public EVPT() {
        new GameScreen(this);
        IntStateMatcher.INSTANCE.requestState(0);
    }

    public void startApp() {
        IntStateMatcher.INSTANCE.requestState(2);
    }

    public void pauseApp() {
        IntStateMatcher.INSTANCE.requestState(5);
    }

    public void destroyApp(boolean unconditional) {
        IntStateMatcher.INSTANCE.requestState(1);
    }

}
