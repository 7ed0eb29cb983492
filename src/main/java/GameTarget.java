/**
 * Lets Midlet hand the GameLoop to whichever canvas class it created.
 */
interface GameTarget {

    public void setGame(GameLoop loop);
}
