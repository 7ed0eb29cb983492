package com.siemens.mp.game;

/**
 * Stand-in for the Siemens game API's Sound: the game only probes that it exists.
 */
public class Sound {
}
