/*
 * Lists the two screen orientations used to pick a button layout.
 */
package eu.telmevik.multiplyit;

public class Enumers {

    public enum ScreenOrientation {portrait, landscape}
}
