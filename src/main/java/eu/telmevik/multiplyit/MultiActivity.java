/*
 * Screen for solving an exercise or browsing history, drawn by imageViewMulti from Global state.
 * While resumed, it handles local broadcasts on "eu.telmevik.multiplyit.pas": button codes run
 * after 200 ms, cursor events only redraw, and clear-all saves the rows and redraws. Global.status
 * acts as a small state machine: "multiply" goes to "are_you_sure" on pas_ok, a yes there grades
 * and saves the exercise and moves to "next", and in "next" yes starts a new exercise while no
 * leaves the screen. In history, his_left and his_right step through Global.historySamples and
 * close the screen past either end.
 */
package eu.telmevik.multiplyit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import eu.telmevik.multiplyit.my.MyButton;
import eu.telmevik.multiplyit.my.MySample;

public class MultiActivity extends Activity {

    private Handler handlerWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi);

        ImageView iv = findViewById(R.id.imageViewMulti);
        // Requests a first draw of the exercise view as soon as the layout is set.
        iv.postInvalidate();
        handlerWaiting = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears pressed keypad buttons left over from before the pause.
        for(MyButton mb : Global.pasButtons)mb.unsetPressed();
        LocalBroadcastManager.getInstance(this).registerReceiver(multiReceiver, new IntentFilter("eu.telmevik.multiplyit.pas"));
    }

    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(multiReceiver);
    }

    private final BroadcastReceiver multiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String akce = intent.getStringExtra("akce");

            // The button code in "kod" goes unchanged to the delayed handler below.
            if(akce.equals("pas_button")){
                String kod = intent.getStringExtra("kod");
                opozdeneVolaniFunkce(kod, 200);
            }
            else if(akce.equals("pas_kurzor")){
                ImageView iv = findViewById(R.id.imageViewMulti);
                iv.postInvalidate();
            }
            else if(akce.equals("pas_clear_all")){
                // Saves the current rows before redrawing, so the cleared values are stored as
                // well as shown.
                Global.myDB.updateRows();
                ImageView iv = findViewById(R.id.imageViewMulti);
                iv.postInvalidate();
            }
        }
    };

    private void opozdeneVolaniFunkce(final String funkce, int milisekundy){
        handlerWaiting.postDelayed(new Runnable() {
            public void run() {
                // Every button group is unpressed before acting, because the view is redrawn at
                // the end of each action.
                for(MyButton mb : Global.pasButtons)mb.unsetPressed();
                for(MyButton mb : Global.yesNoButtons)mb.unsetPressed();
                for(MyButton mb : Global.historyButtons)mb.unsetPressed();

                if(funkce.equals("pas_posun")){
                    // pas_posun moves the cursor by -1 and pas_back by +1.
                    if(Global.myExcercise != null)Global.myExcercise.kurzorPosun(-1);
                }
                else if(funkce.equals("pas_back")){
                    if(Global.myExcercise != null)Global.myExcercise.kurzorPosun(1);
                }
                else if(funkce.startsWith("pas_num")){
                    if(Global.myExcercise != null){
                        // Strips the 7-character prefix "pas_num", so "pas_num7" enters 7 at the
                        // cursor; the rows are then saved at once.
                        String s = funkce.substring(7);
                        Global.myExcercise.setNumberOnCursor(Integer.parseInt(s));
                        Global.myDB.updateRows();
                    }
                }
                else if(funkce.equals("pas_ok")){
                    // Only asks for confirmation; nothing is graded until yn_yes.
                    Global.status = "are_you_sure";
                }
                else if(funkce.equals("yn_no")){
                    // In "are_you_sure", no returns to editing. In "next", it clears the status
                    // and leaves. Any other status does nothing.
                    if(Global.status.equals("are_you_sure")){
                        Global.status="multiply";
                    }
                    else if(Global.status.equals("next")){
                        Global.status = "";
                        finish();
                    }
                }
                else if(funkce.equals("yn_yes")){
                    // The exercise is graded before isGood is read. The attempt and good counters
                    // are raised, the rows are saved, the sample is finished, and the status moves
                    // to "next".
                    if(Global.status.equals("are_you_sure")){
                        Global.myExcercise.testIfIsGood();
                        Global.allCount++;
                        if(Global.myExcercise.isGood)Global.goodCount++;
                        Global.myDB.updateRows();
                        Global.myDB.finishSample();
                        Global.status="next";
                    }
                    else if(Global.status.equals("next")){
                        // Starts a new exercise from the setup with a new database sample, the
                        // same as the fallback in MainActivity.
                        Global.status="multiply";
                        Global.myExcercise.startExcerciseFromSetup();
                        Global.myDB.createNewSample();
                    }
                }
                else if(funkce.equals("his_left")){
                    // At the first sample, left leaves history. Otherwise it steps back, loads
                    // that sample and grades it for display.
                    if(Global.historyIndex == 0){
                        Global.status="";
                        finish();
                    }
                    else if( Global.historyIndex > 0){
                        Global.historyIndex--;
                        MySample ms = Global.historySamples.get(Global.historyIndex);
                        Global.myDB.loadSample(ms.samID);
                        Global.myExcercise.testIfIsGood();
                    }
                }
                else if(funkce.equals("his_right")){
                    // At the last index, right leaves history; with 3 samples, index 2 closes the
                    // screen and index 1 moves to 2.
                    if(Global.historyIndex == Global.historySamples.size()-1){
                        Global.status="";
                        finish();
                    }
                    else {
                        Global.historyIndex++;
                        MySample ms = Global.historySamples.get(Global.historyIndex);
                        Global.myDB.loadSample(ms.samID);
                        Global.myExcercise.testIfIsGood();
                    }
                }

                // Redraws after every action, including codes that matched no branch.
                ImageView iv = findViewById(R.id.imageViewMulti);
                iv.postInvalidate();

            }
        }, milisekundy);
    }
}
