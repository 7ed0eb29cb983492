package com.siemens.mp.media;

/**
 * Stand-in for the Siemens media API's Player, with the members the game calls.
 */
public interface Player {

    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    void realize();

    void prefetch();

    void setLoopCount(int count);

    void start();

    void stop();

    int getState();

    void close();
}
