/*
 * Makes a player only for an existing class-path resource; it plays no sound, as start and stop
 * only print a line and set its state.
 */
package com.siemens.mp.media;

import java.io.IOException;

/**
 * Stand-in for the Siemens media API's Manager: makes players of resources that exist, which show
 * starting and stopping as lines on standard output.
 */
public class Manager {

    public static Player createPlayer(final String locator) throws IOException {
        if (Manager.class.getResourceAsStream(locator) == null) {
            throw new IOException("no resource " + locator);
        }
        return new Player() {
            private int state;
            private int loops;

            public void realize() {
                state = REALIZED;
            }

            public void prefetch() {
                state = PREFETCHED;
            }

            public void setLoopCount(int count) {
                loops = count;
            }

            public void start() {
                System.out.println("Siemens player: start " + locator + ", loop " + loops);
                state = STARTED;
            }

            public void stop() {
                System.out.println("Siemens player: stop " + locator);
                state = PREFETCHED;
            }

            public int getState() {
                return state;
            }

            public void close() {
                state = 0;
            }
        };
    }
}
