/*
 * Paints an exercise sheet and its control strip, and turns touches into local broadcasts. onDraw
 * reads all content from Global: the paper grid, the operands, the written rows and the
 * status-specific strip. It records the orientation that onTouchEvent later uses for hit tests.
 * Each frame first computes sizes through Global.testCalculateSizes, then fills the background and
 * highlights, then squares, then text, then strip buttons and labels. Nothing is drawn from local
 * state except orientation, and the shared Global.paintText is restored after each temporary size
 * or color change.
 */
package eu.telmevik.multiplyit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import eu.telmevik.multiplyit.my.MyButton;
import eu.telmevik.multiplyit.my.MyRow;
import eu.telmevik.multiplyit.my.MySample;
import eu.telmevik.multiplyit.my.MySquare;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Draws the whole exercise sheet from Global state on every frame and turns taps into local
 * broadcasts with the action "eu.telmevik.multiplyit.pas". What is drawn and which buttons react
 * depend on Global.status: "multiply", "are_you_sure", "next" or "history".
 */
public class MultiImageView extends ImageView {

    /**
     * Kept only to obtain the LocalBroadcastManager instance when a touch sends an intent.
     */
    private Context c;
    private Paint paint;
    /**
     * Written by onDraw on every frame and read by drawLine and the touch hit tests; it is null
     * until the first frame is drawn.
     */
    private Enumers.ScreenOrientation actualOrientation;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Draws a horizontal rule along the top edge of the given paper row, from the left of square 1
     * to the right of square 10, using whatever color and stroke width the caller left on paint.
     */
    private void drawLine(int row, Canvas canvas) {
        MyRow mrCara = Global.paperRows.get(row);
        MySquare ms1 = mrCara.squares.get(1);
        MySquare ms2 = mrCara.squares.get(10);
        if (actualOrientation == Enumers.ScreenOrientation.portrait) {
            canvas.drawLine(ms1.rectPortrait.left, ms1.rectPortrait.top, ms2.rectPortrait.right, ms2.rectPortrait.top, paint);
        } else {
            canvas.drawLine(ms1.rectLandscape.left, ms1.rectLandscape.top, ms2.rectLandscape.right, ms2.rectLandscape.top, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(Color.BLACK);

        // A canvas that is exactly square counts as portrait; only a strictly wider canvas
        // switches to landscape.
        actualOrientation = Enumers.ScreenOrientation.portrait;
        if (canvas.getHeight() < canvas.getWidth()) {
            actualOrientation = Enumers.ScreenOrientation.landscape;
        }
        // Sizes are recomputed from the current view size before any square or button rectangle is
        // read below, so a rotation takes effect on the first frame after it.
        Global.testCalculateSizes(actualOrientation, getWidth(), getHeight());

        // Clear the square canvas area
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The paper covers everything except a strip of thickness tloustkaPasu along the bottom
        // (portrait) or right edge (landscape); that strip keeps the black fill and holds the
        // buttons and messages.
        paint.setColor(Global.colorPapir);
        if (actualOrientation == Enumers.ScreenOrientation.portrait) {
            canvas.drawRect(0, 0, getWidth(), getHeight() - Global.tloustkaPasu, paint);
        } else {
            canvas.drawRect(0, 0, getWidth() - Global.tloustkaPasu, getHeight(), paint);
        }

        // Selected square
        if (Global.myExcercise != null) {
            // Highlights are painted before the squares so the square outlines and digits drawn
            // later sit on top of them.
            if (Global.status.equals("multiply")) {
                paint.setColor(Global.colorSelected);
                MyRow mr = Global.paperRows.get(Global.myExcercise.aktRow);
                MySquare ms = mr.squares.get(Global.myExcercise.aktCol);
                RectF r = ms.rectPortrait;
                if (actualOrientation == Enumers.ScreenOrientation.landscape) {
                    r = ms.rectLandscape;
                }
                canvas.drawRect(r, paint);

                // Clear all
                paint.setColor(Global.colorClearAll);
                // Square 0 of row 0 is given the clear-all color; taps there are matched
                // separately by isTapClearAll in onTouchEvent.
                mr = Global.paperRows.get(0);
                ms = mr.squares.get(0);
                r = ms.rectPortrait;
                if (actualOrientation == Enumers.ScreenOrientation.landscape) {
                    r = ms.rectLandscape;
                }
                canvas.drawRect(r, paint);
            }
        }

        // Paper squares
        for (int i = 0; i < 10; i++) {
            // Assumes paperRows holds at least 10 rows of at least 12 squares each; every one is
            // drawn regardless of status.
            MyRow mr = Global.paperRows.get(i);
            for (int j = 0; j < 12; j++) {
                MySquare ms = mr.squares.get(j);
                ms.drawSquare(actualOrientation, canvas);
            }
        }

        // Text
        if (Global.myExcercise != null) {
            MyRow mr = Global.paperRows.get(1);
            int x = 10;
            // Digits are placed right to left starting at column 10, so element 0 lands in column
            // 10; three entries fill columns 10, 9 and 8.
            for (int i = 0; i < Global.myExcercise.num1Pole.size(); i++) {
                MySquare ms = mr.squares.get(x);
                ms.drawText(actualOrientation, canvas, String.valueOf(Global.myExcercise.num1Pole.get(i)));
                x--;
            }

            MyRow mr2 = Global.paperRows.get(2);
            x = 10;
            for (int i = 0; i < Global.myExcercise.num2Pole.size(); i++) {
                MySquare ms = mr2.squares.get(x);
                ms.drawText(actualOrientation, canvas, String.valueOf(Global.myExcercise.num2Pole.get(i)));
                x--;
            }
            // klicek k nasobeni
            MySquare ms = mr2.squares.get(9 - Global.myExcercise.num2Pole.size());
            ms.drawText(actualOrientation, canvas, "x");

            // RowsWrite
            for (int j = 0; j < Global.myExcercise.rowsWrite.size(); j++) {
                ArrayList<Integer> values = Global.myExcercise.rowsWrite.get(j);
                // Written row j appears on paper row j + 3, directly below the two operand rows.
                mr2 = Global.paperRows.get(j + 3);
                for (int i = 0; i < 12; i++) {
                    // Each written row needs 12 entries; a negative value marks an empty cell and
                    // is skipped, while 0 is drawn.
                    int cislo = values.get(i);
                    if (cislo > -1) {
                        ms = mr2.squares.get(i);
                        ms.drawText(actualOrientation, canvas, "" + cislo);
                    }
                }
            }
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(Global.pixPerMM / 4);
            // The first rule sits on the top edge of row 3, under the second operand.
            drawLine(3, canvas);
            if (Global.myExcercise.num2Pole.size() > 1) {
                // Only a multi-digit second operand gets a second rule, e.g. two digits put it on
                // top of row 5, below the partial-product rows 3 and 4.
                drawLine(Global.myExcercise.num2Pole.size() + 3, canvas);
            }
        }

        if (Global.status.equals("multiply")) {
            for (MyButton mb : Global.pasButtons) {
                mb.drawButton(actualOrientation, canvas);
            }
        } else if (Global.status.equals("are_you_sure")) {
            String s;
            if (actualOrientation == Enumers.ScreenOrientation.portrait) {
                s = "Are you sure ?";
                float w = Global.paintText.measureText(s);
                float x = Global.wPortrait / 2 - w / 2;
                // The baseline sits one pixPerMM plus one text height below the top of the strip.
                float y = Global.hPortrait - Global.tloustkaPasu + Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s, x, y, Global.paintText);

            } else {
                // The landscape strip is narrow, so the question is split into two lines, each
                // centered on the strip's width.
                String s1 = "Are you";
                String s2 = "sure ?";
                float w1 = Global.paintText.measureText(s1);
                float w2 = Global.paintText.measureText(s2);
                float x = Global.wLandscape - Global.tloustkaPasu;

                float x1 = x + Global.tloustkaPasu / 2 - w1 / 2;
                float y1 = Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s1, x1, y1, Global.paintText);
                x1 = x + Global.tloustkaPasu / 2 - w2 / 2;
                y1 += Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s2, x1, y1, Global.paintText);
            }
            for (MyButton mb : Global.yesNoButtons) {
                mb.drawButton(actualOrientation, canvas);
            }
        } else if (Global.status.equals("next")) {
            String s;
            if (actualOrientation == Enumers.ScreenOrientation.portrait) {
                s = "Score: " + Global.goodCount + "/" + Global.allCount + ". Continue ?";
                float w = Global.paintText.measureText(s);
                float x = Global.wPortrait / 2 - w / 2;
                float y = Global.hPortrait - Global.tloustkaPasu + Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s, x, y, Global.paintText);
            } else {
                String s1 = "Score:";
                String s2 = Global.goodCount + "/" + Global.allCount;
                String s3 = "Continue ?";
                float w1 = Global.paintText.measureText(s1);
                float w2 = Global.paintText.measureText(s2);
                float x = Global.wLandscape - Global.tloustkaPasu;
                float x1 = x + Global.tloustkaPasu / 2 - w1 / 2;
                float y1 = Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s1, x1, y1, Global.paintText);
                x1 = x + Global.tloustkaPasu / 2 - w2 / 2;
                y1 += Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s2, x1, y1, Global.paintText);

                // The third line is drawn smaller and the size is put back afterwards, because
                // paintText is shared and later measurements rely on the normal size.
                Global.paintText.setTextSize(Global.vyskaTextu * 0.75f);
                float w3 = Global.paintText.measureText(s3);
                x1 = x + Global.tloustkaPasu / 2 - w3 / 2;
                y1 += Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s3, x1, y1, Global.paintText);

                Global.paintText.setTextSize(Global.vyskaTextu);
            }

            // This starting value is replaced in the loop by the bottom of the last yes/no button,
            // so GOOD/BAD lines up with that button's bottom edge; it only stands if yesNoButtons
            // is empty.
            float y = Global.hPortrait - Global.tloustkaPasu + Global.pixPerMM * 4 + Global.vyskaTextu;
            for (MyButton mb : Global.yesNoButtons) {
                RectF rect = mb.rectPortrait;
                if (actualOrientation == Enumers.ScreenOrientation.landscape) {
                    rect = mb.rectLandscape;
                }
                y = rect.bottom;
                mb.drawButton(actualOrientation, canvas);
            }

            // GOOD / BAD
            String goodBad = "GOOD";
            Global.paintText.setColor(Global.colorSelected);
            // Reads myExcercise without a null check, so this status assumes an exercise exists.
            if (!Global.myExcercise.isGood) {
                goodBad = "BAD";
                Global.paintText.setColor(Global.colorBad);
            }
            if (actualOrientation == Enumers.ScreenOrientation.portrait) {
                canvas.drawText(goodBad, Global.wPortrait - Global.pixPerMM - Global.paintText.measureText(goodBad), y, Global.paintText);
            } else {
                float x = Global.wLandscape - Global.tloustkaPasu;
                canvas.drawText(goodBad, x + Global.tloustkaPasu / 2 - Global.paintText.measureText(goodBad) / 2, y + Global.pixPerMM * 4 + Global.vyskaTextu, Global.paintText);
            }
            // uvedu do default nastaveni
            Global.paintText.setColor(Color.WHITE);

        } else if (Global.status.equals("history")) {
            // Starts from text height plus paddings but is replaced by the last history button's
            // real height, which the counter position uses below.
            float vyskaBut = Global.vyskaTextuPasButton + Global.paddingBottomButton + Global.paddingTopButton;
            for (MyButton mb : Global.historyButtons) {
                RectF rect = mb.rectPortrait;
                if (actualOrientation == Enumers.ScreenOrientation.landscape) {
                    rect = mb.rectLandscape;
                }
                vyskaBut = rect.height();
                if (mb.kod.equals("his_left")) {
                    if (Global.historyIndex == 0) {
                        mb.title = "EXIT";
                    } else {
                        mb.title = "PREV";
                    }
                } else if (mb.kod.equals("his_right")) {
                    // Both EXIT cases for the right button reduce to being on the last sample; a
                    // single sample is also the last one.
                    if (Global.historySamples.size() == 1) {
                        mb.title = "EXIT";
                    } else if (Global.historyIndex == Global.historySamples.size() - 1) {
                        mb.title = "EXIT";
                    } else {
                        mb.title = "NEXT";
                    }
                }
                mb.drawButton(actualOrientation, canvas);
            }

            MySample ms = Global.historySamples.get(Global.historyIndex);
            Date date = new Date(ms.timeCreated);
            // Formats in the device's default time zone; the formatter is recreated on every
            // frame.
            DateFormat formatter = new SimpleDateFormat("d.M. HH:mm:ss");
            String timeStart = formatter.format(date);

            date = new Date(ms.timeFinished);
            String timeEnd = formatter.format(date);
            // For example, 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1
            // hour, shown as "1:02:05"; hours are neither padded nor wrapped.
            long diff = ms.timeFinished - ms.timeCreated;
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000);
            String s = "" + diffMinutes;
            if (diffMinutes < 10) {
                s = "0" + s;
            }
            String s2 = "" + diffSeconds;
            if (diffSeconds < 10) {
                s2 = "0" + s2;
            }
            String duration = diffHours + ":" + s + ":" + s2;

            float vyska = Global.vyskaTextu * 0.6f;
            float x;
            float y;
            Global.paintText.setTextSize(vyska);
            if (actualOrientation == Enumers.ScreenOrientation.portrait) {
                s = "start: " + timeStart;
                float w = Global.paintText.measureText(s);
                // 1. radek
                y = Global.hPortrait - Global.tloustkaPasu + Global.pixPerMM + Global.vyskaTextu;
                x = Global.wPortrait / 2 - w / 2;
                canvas.drawText(s, x, y, Global.paintText);
                // 2. radek
                w = Global.paintText.measureText("start: ");
                // x2 is where the "start: " label ends; the finish and time lines are shifted so
                // their labels also end there, lining up the values.
                float x2 = x + w;
                y += Global.pixPerMM + vyska;
                x = x2 - Global.paintText.measureText("finish: ");
                canvas.drawText("finish: " + timeEnd, x, y, Global.paintText);
                // 3. radek
                y += 1.5f * Global.pixPerMM + vyska;
                Global.paintText.setTextSize(Global.vyskaTextu * 0.7f);
                x = x2 - Global.paintText.measureText("time: ");
                canvas.drawText("time: " + duration, x, y, Global.paintText);
            } else {
                // Starts 4 pixPerMM plus two text heights above the middle; after the first two
                // steps below the "finish:" baseline sits one pixPerMM above the vertical center.
                y = Global.hLandscape / 2 - Global.pixPerMM - vyska - 2 * Global.pixPerMM - vyska - Global.pixPerMM;
                x = Global.wLandscape - Global.tloustkaPasu + Global.pixPerMM;
                canvas.drawText("start:", x, y, Global.paintText);
                y += Global.pixPerMM + vyska;
                canvas.drawText(timeStart, x, y, Global.paintText);
                y += 2 * Global.pixPerMM + vyska;
                canvas.drawText("finish:", x, y, Global.paintText);
                y += Global.pixPerMM + vyska;
                canvas.drawText(timeEnd, x, y, Global.paintText);
                y += 2 * Global.pixPerMM + vyska;
                canvas.drawText("time:", x, y, Global.paintText);

                Global.paintText.setTextSize(Global.vyskaTextu * 0.7f);
                y += Global.pixPerMM + Global.vyskaTextu * 0.7f;
                canvas.drawText(duration, x, y, Global.paintText);
            }

            Global.paintText.setTextSize(Global.vyskaTextu);
            // The counter is shown 1-based, e.g. index 0 of 5 samples reads "1/5".
            s = "" + (Global.historyIndex + 1) + "/" + Global.historySamples.size();
            if (actualOrientation == Enumers.ScreenOrientation.portrait) {
                // Places the counter below the buttons: strip top, 2 mm gap, button height, 1 mm
                // gap and one text height for the baseline.
                y = Global.hPortrait - Global.tloustkaPasu + 2 * Global.pixPerMM + vyskaBut + Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s, Global.pixPerMM, y, Global.paintText);
            } else {
                x = Global.wLandscape - Global.tloustkaPasu;
                y = Global.pixPerMM + Global.sideDigitButton + 2 * Global.pixPerMM + Global.vyskaTextu;
                canvas.drawText(s, x + Global.tloustkaPasu / 2 - Global.paintText.measureText(s) / 2, y, Global.paintText);
            }

            // GOOD / BAD
            String goodBad = "GOOD";
            Global.paintText.setColor(Global.colorSelected);
            // As in the next state, the result comes from Global.myExcercise rather than from the
            // sample being shown.
            if (!Global.myExcercise.isGood) {
                goodBad = "BAD";
                Global.paintText.setColor(Global.colorBad);
            }
            if (actualOrientation == Enumers.ScreenOrientation.portrait) {
                // In portrait GOOD/BAD shares the counter's baseline and is right-aligned one
                // pixPerMM from the right edge.
                canvas.drawText(goodBad, Global.wPortrait - Global.pixPerMM - Global.paintText.measureText(goodBad), y, Global.paintText);
            } else {
                y = Global.hLandscape - Global.pixPerMM - Global.sideDigitButton - 4 * Global.pixPerMM;
                // x still holds the strip's left edge from the counter step above.
                canvas.drawText(goodBad, x + Global.tloustkaPasu / 2 - Global.paintText.measureText(goodBad) / 2, y, Global.paintText);
            }

            // uvedu do default nastaveni
            Global.paintText.setColor(Color.WHITE);
        }
        // Called last, so any drawable set on the ImageView is painted over everything drawn here.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN sends anything; other actions fall through to the redraw and are still
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean tap = false;
                Intent i;
                if (Global.status.equals("multiply")) {
                    // The loop does not stop at the first hit, so overlapping buttons would each
                    // be pressed and each send a broadcast.
                    for (MyButton mb : Global.pasButtons) {
                        if (mb.isXYInRect(x, y, actualOrientation)) {
                            tap = true;
                            mb.setPressed();

                            i = new Intent("eu.telmevik.multiplyit.pas");
                            i.putExtra("akce", "pas_button");
                            i.putExtra("kod", mb.kod);
                            // LocalBroadcastManager delivers the intent later on the main thread,
                            // so receivers run after this handler returns.
                            LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                        }
                    }
                    // The write region is tested only when no strip button was hit, and clear-all
                    // only when neither matched.
                    if (!tap) {
                        if (Global.myExcercise != null) {
                            if (Global.myExcercise.isTapInWriteRegion(x, y, actualOrientation)) {
                                tap = true;
                                i = new Intent("eu.telmevik.multiplyit.pas");
                                i.putExtra("akce", "pas_kurzor");
                                LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                            }
                        }
                    }
                    if (!tap) {
                        if (Global.myExcercise != null) {
                            if (Global.myExcercise.isTapClearAll(x, y, actualOrientation)) {
                                i = new Intent("eu.telmevik.multiplyit.pas");
                                i.putExtra("akce", "pas_clear_all");
                                LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                            }
                        }
                    }
                } else if (Global.status.equals("are_you_sure") || Global.status.equals("next")) {
                    // The same yes/no buttons serve both the confirmation and the continue
                    // prompts; receivers tell them apart only by kod and the current status.
                    for (MyButton mb : Global.yesNoButtons) {
                        if (mb.isXYInRect(x, y, actualOrientation)) {
                            mb.setPressed();

                            i = new Intent("eu.telmevik.multiplyit.pas");
                            i.putExtra("akce", "pas_button");
                            i.putExtra("kod", mb.kod);
                            LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                        }
                    }
                } else if (Global.status.equals("history")) {
                    for (MyButton mb : Global.historyButtons) {
                        if (mb.isXYInRect(x, y, actualOrientation)) {
                            mb.setPressed();

                            i = new Intent("eu.telmevik.multiplyit.pas");
                            i.putExtra("akce", "pas_button");
                            i.putExtra("kod", mb.kod);
                            LocalBroadcastManager.getInstance(c).sendBroadcast(i);
                        }
                    }
                }
                break;
        }
        // Every event schedules a redraw so the pressed look and any state changed since the last
        // frame appear.
        invalidate();
        // Returning true for all events keeps the rest of each gesture coming to this view.
        return true;
    }
}
