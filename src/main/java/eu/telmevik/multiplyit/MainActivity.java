/*
 * The main menu screen. onCreate fills shared Global state (resources, pixels per millimetre,
 * files folder, database) and then calls Global.firstStart. While the activity is resumed, it
 * listens for local broadcasts on "eu.telmevik.multiplyit.main" sent by the menu view. Each button
 * code is turned into a 200 ms delayed task, which sets Global.status where needed and opens the
 * exercise, setup or history screen.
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
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import eu.telmevik.multiplyit.my.MyButton;
import eu.telmevik.multiplyit.my.MyDatabase;
import eu.telmevik.multiplyit.my.MySample;

public class MainActivity extends  AppCompatActivity  {

    private Activity activity;
    private Handler handlerWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        Global.resources = activity.getResources();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // xdpi is horizontal dots per inch, and an inch is 25.4 mm, so a 254 dpi screen gives 10
        // pixels per millimetre.
        Global.pixPerMM = metrics.xdpi / 25.4F;
        Global.folderInternal = activity.getFilesDir();
        Global.myDB = MyDatabase.getDatabase(activity);
        Global.firstStart();
        handlerWaiting = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pressed look left from the tap that opened another screen, so the menu comes
        // back unpressed.
        for(MyButton mb : Global.mainButtons)mb.unsetPressed();
        // Registered here and unregistered in onPause, so presses are handled only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver, new IntentFilter("eu.telmevik.multiplyit.main"));
    }

    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
    }

    private final BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each intent on this action must carry an "akce" extra. Codes other than the three
            // listed are ignored.
            if(intent.getStringExtra("akce").equals("main_button")){
                String kod = intent.getStringExtra("kod");
                if(kod.equals("main_multiply"))opozdeneVolaniFunkce("multiply",200);
                else if(kod.equals("main_setup"))opozdeneVolaniFunkce("setup",200);
                else if(kod.equals("main_history"))opozdeneVolaniFunkce("history",200);
            }
        }
    };

    /**
     * Runs the action later on the handler made in onCreate, which gives the view time to redraw
     * the pressed button before the screen changes.
     */
    private void opozdeneVolaniFunkce(final String funkce, int milisekundy){
        handlerWaiting.postDelayed(new Runnable() {
            public void run() {
                if(funkce.equals("multiply")){
                    Global.status = "multiply";
                    // An unfinished exercise is resumed from the database when this returns true.
                    // Otherwise a fresh exercise is built from the setup and a new sample row is
                    // created for it.
                    if(!Global.myDB.startExcerciseFromDB()){
                        Global.myExcercise.startExcerciseFromSetup();
                        Global.myDB.createNewSample();
                    }
                    Intent i = new Intent(activity,MultiActivity.class);
                    activity.startActivity(i);
                }
                else if(funkce.equals("setup")){
                    Intent i = new Intent(activity,SetupActivity.class);
                    activity.startActivity(i);
                }
                else if(funkce.equals("history")){
                    // History opens only after at least one exercise was counted. It loads the
                    // first sample (index 0) of the list built by historyStart and grades it so
                    // MultiActivity can show the result.
                    if(Global.allCount > 0){
                        Global.status = "history";
                        Global.myDB.historyStart();
                        Global.historyIndex = 0;
                        MySample ms = Global.historySamples.get(Global.historyIndex);
                        Global.myDB.loadSample(ms.samID);
                        Global.myExcercise.testIfIsGood();
                        Intent i = new Intent(activity,MultiActivity.class);
                        activity.startActivity(i);
                    }
                }
            }
        }, milisekundy);
    }
}
