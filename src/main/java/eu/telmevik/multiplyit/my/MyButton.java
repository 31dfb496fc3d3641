/*
 * Draws one on-screen button onto a Canvas, either as a bordered text box or as a bitmap, using
 * the inherited portrait or landscape rectangle that matches the screen orientation. setPressed
 * and unsetPressed switch the pressed flag along with the border and fill colors taken from
 * Global. drawButton reads that state on every call.
 */
package eu.telmevik.multiplyit.my;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import eu.telmevik.multiplyit.Enumers;
import eu.telmevik.multiplyit.Global;

public class MyButton extends MyRect {
    public String kod;
    public String title;
    public Paint paintTitle = new Paint();
    public Paint paintRect = new Paint();

    public int borderColor;
    public int fillColor;

    public Bitmap portrait;
    public Bitmap landscape;
    public Bitmap portraitPress;
    public Bitmap landscapePress;


    public boolean pressed = false;

    public MyButton(String _kod, String _title) {
        kod = _kod;
        title = _title;

        // Starts every button in the released state, so its colors are set before the first draw.
        unsetPressed();
    }

    public void setPressed() {
        pressed = true;

        borderColor = Global.buttonBorderColorPress;
        fillColor = Global.buttonFillColorPress;
    }
    public void unsetPressed() {
        pressed = false;

        borderColor = Global.buttonBorderColor;
        fillColor = Global.buttonFillColor;
    }

    public void drawButton(Enumers.ScreenOrientation so, Canvas canvas) {
        RectF rect = rectPortrait;
        if (so == Enumers.ScreenOrientation.landscape) {
            rect = rectLandscape;
        }

        // The text style is used only when neither orientation bitmap is set; if either one is
        // set, the bitmap branch runs.
        if (portrait == null && landscape == null) {
            // text button

            // draw border
            paintRect.setColor(borderColor);
            canvas.drawRect(rect, paintRect);

            // draw facecolor
            RectF rIn = new RectF(rect.left+Global.pixPerMM/4, rect.top+Global.pixPerMM/4, rect.right-Global.pixPerMM/4, rect.bottom-Global.pixPerMM/4);
            paintRect.setColor(fillColor);
            canvas.drawRect(rIn, paintRect);

            // draw text
            paintTitle.setColor(Color.WHITE);

            // posun aby bol text na strede
            float w = paintTitle.measureText(title);
            // Centers the title horizontally: left 100 and width 200 give a midpoint of 200, so a
            // 60-pixel title starts at 170. The baseline sits paddingBottomButton above the bottom
            // edge.
            float xPul = rect.left + rect.width()/2;

            canvas.drawText(title, xPul-w/2, rect.bottom-Global.paddingBottomButton, paintTitle);
        }
        else {
            // button as bitmap

            Bitmap bmp = portrait;
            if (pressed) {
                bmp = portraitPress;
            }

            if (so == Enumers.ScreenOrientation.landscape) {
                bmp = landscape;
                if (pressed) {
                    bmp = landscapePress;
                }
            }

            // on exit button load new exit bitmap
            if (title.equals("EXIT")) {
                bmp = Global.bmpExitPortrait;
                if (pressed) {
                    bmp = Global.bmpExitPressPortrait;
                }

                if (so == Enumers.ScreenOrientation.landscape) {
                    bmp = Global.bmpExitLandscape;
                    if (pressed) {
                        bmp = Global.bmpExitPressLandscape;
                    }
                }

            }

            // The bitmap is drawn unscaled from the rectangle's top-left corner, with no Paint.
            canvas.drawBitmap(bmp, rect.left, rect.top, null);
        }

    }

}
