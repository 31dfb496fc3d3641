/*
 * A grid cell that draws itself for the given orientation, either as an outline with an optional
 * error fill or as a string centred in it.
 */
package eu.telmevik.multiplyit.my;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import eu.telmevik.multiplyit.Enumers;
import eu.telmevik.multiplyit.Global;

public class MySquare extends MyRect {
    public boolean isBad = false;

    public void drawSquare(Enumers.ScreenOrientation orientace, Canvas canvas){
        RectF rect = rectPortrait;
        if(orientace == Enumers.ScreenOrientation.landscape){
            rect = rectLandscape;
        }

        // The error fill shows only in the "next" and "history" statuses, and it is drawn before
        // the outline so the border stays visible on top.
        if((Global.status.equals("next") || Global.status.equals("history")) && isBad){
            canvas.drawRect(rect,  Global.paintBad);
        }

        canvas.drawRect(rect,  Global.paintLinka);
    }

    public void drawText(Enumers.ScreenOrientation orientace, Canvas canvas, String text){
        RectF rect = rectPortrait;
        Paint p = Global.paintCisloPortrait;
        if(orientace == Enumers.ScreenOrientation.landscape){
            rect = rectLandscape;
            p = Global.paintCisloLandscape;
        }

        float w = p.measureText(text);
        float xPul = rect.left + rect.width()/2;
        // The text is centred horizontally, and its baseline sits Global.paddingBottomButton above
        // the cell's bottom edge.
        canvas.drawText(text, xPul - w / 2, rect.bottom - Global.paddingBottomButton, p);
    }
}
