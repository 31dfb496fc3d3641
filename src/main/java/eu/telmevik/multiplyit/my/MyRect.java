/*
 * Holds one screen rectangle per orientation and hit-tests a point against the one for the given
 * orientation; anything other than landscape uses the portrait rectangle.
 */
package eu.telmevik.multiplyit.my;

import android.graphics.RectF;

import eu.telmevik.multiplyit.Enumers;

public class MyRect {
    public RectF rectPortrait = new RectF();
    public RectF rectLandscape = new RectF();

    public boolean isXYInRect(float x, float y, Enumers.ScreenOrientation orientace){
        RectF rect = rectPortrait;
        if(orientace == Enumers.ScreenOrientation.landscape){
            rect = rectLandscape;
        }
        return rect.contains(x, y);
    }
}
