/*
 * Draws the main menu on a black background and turns touches into button broadcasts. Each draw
 * picks portrait or landscape from the canvas shape, lets Global size the layout, and draws every
 * main button except history while no exercise has been counted. On touch down, each button whose
 * area holds the point is marked pressed and its code is sent on "eu.telmevik.multiplyit.main",
 * where MainActivity handles it.
 */
package eu.telmevik.multiplyit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import eu.telmevik.multiplyit.my.MyButton;

public class MainImageView extends ImageView {
    private Context context;
    private Paint paint;
    /**
     * Holds the orientation from the latest draw. Touch hit-testing uses it, so it stays null
     * until the first draw.
     */
    private Enumers.ScreenOrientation actualOrientation;

    public MainImageView( Context context, AttributeSet attrs) {
        super( context , attrs) ;
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas){
        paint.setColor(Color.BLACK);
        actualOrientation = Enumers.ScreenOrientation.portrait;
        // Only a canvas wider than it is tall counts as landscape; for example, 1920×1080 is
        // landscape and a square is portrait.
        if(canvas.getHeight() < canvas.getWidth())actualOrientation = Enumers.ScreenOrientation.landscape;
        // Each orientation is laid out on its first draw; later draws reuse those sizes.
        Global.testCalculateSizes(actualOrientation, getWidth(), getHeight());
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        for(MyButton mb : Global.mainButtons){
            boolean ok = true;
            // Matches MainActivity, which also ignores the history code while the count is zero.
            if(Global.allCount == 0 && mb.kod.equals("main_history"))ok = false;
            if(ok)mb.drawButton(actualOrientation, canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for(MyButton mb : Global.mainButtons){
                    // Every button containing the point is pressed and broadcast, not just the
                    // first one found.
                    if(mb.isXYInRect(x, y, actualOrientation)){
                        mb.setPressed();
                        Intent i = new Intent("eu.telmevik.multiplyit.main");
                        i.putExtra("akce", "main_button");
                        i.putExtra("kod", mb.kod);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                }
                break;
            default:
                break;
        }
        // Redraws after any touch so the pressed state shows. Returning true keeps this view
        // receiving the rest of the gesture.
        invalidate();
        return true;
    }
}
