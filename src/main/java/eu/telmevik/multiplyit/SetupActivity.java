/*
 * Settings screen for the two digit-count ranges used by the exercises, and for wiping the stored
 * history. Each of the four Global values (from and to for the first and second number) has a
 * minus and a plus button. A button steps its value within fixed limits, shows it in its EditText
 * and saves it with Global.saveValueToIni under its own key. After a step, the handler calls check
 * helpers that move a dependent value into line with the one just changed. Each helper also
 * rewrites that field's EditText and saved key. The clear button asks for confirmation, then
 * empties the database through Global.myDB and refreshes the good/all label.
 */
package eu.telmevik.multiplyit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SetupActivity extends Activity {
    /**
     * Holds the activity itself so the anonymous click listener can hand it to
     * AlertDialog.Builder, where a bare this would be the listener.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        activity = this;

        // clearAll
        TextView tv = findViewById(R.id.textClearAll);
        // Shows the counters as they stand in Global when the screen opens; nothing here re-reads
        // them from the database.
        tv.setText("good/all = " + Global.goodCount + "/" + Global.allCount);

        Button buttonClearAll = findViewById(R.id.buttonClearAll);
        buttonClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Clear All History")
                        .setMessage("Do you really want to clear all history ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // clearAll sets Global.goodCount and Global.allCount to zero after
                                // its deletes, so the label set next reads good/all = 0/0. If a
                                // delete fails, both counters keep their old values.
                                Global.myDB.clearAll();

                                TextView tv = findViewById(R.id.textClearAll);
                                tv.setText("good/all = " + Global.goodCount + "/" + Global.allCount);
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        // editMin1
        final EditText etMin1 = findViewById(R.id.editMin1);
        // Concatenating with an empty string turns the int into text; passing the int straight to
        // setText would make Android treat it as a string resource id.
        etMin1.setText("" + Global.countDigitsFrom1);

        // editMax1
        final EditText etMax1 = findViewById(R.id.editMax1);
        etMax1.setText("" + Global.countDigitsTo1);

        // editMin2
        final EditText etMin2 = findViewById(R.id.editMin2);
        etMin2.setText("" + Global.countDigitsFrom2);

        // editMax2
        final EditText etMax2 = findViewById(R.id.editMax2);
        etMax2.setText("" + Global.countDigitsTo2);


        // buttonMinusMin1
        Button buttonMinusMin1 = findViewById(R.id.buttonMinusMin1);
        buttonMinusMin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value has a lower bound of 1. Lowering the first minimum can leave it
                // below the second minimum, so checkMin12(true) pulls the second minimum down to
                // match: from1 going from 2 to 1 with from2 at 2 sets from2 to 1.
                if (Global.countDigitsFrom1 > 1) {
                    Global.countDigitsFrom1--;
                    etMin1.setText("" + Global.countDigitsFrom1);
                    Global.saveValueToIni("digitsfrom1", "" + Global.countDigitsFrom1);

                    // check min1 / min2
                    checkMin12(true);
                }
            }
        });

        // buttonPlusMin1
        Button buttonPlusMin1 = findViewById(R.id.buttonPlusMin1);
        buttonPlusMin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first number's counts run from 1 to 9. After the raise, checkMinMax1(false)
                // lifts the maximum to the new minimum rather than undoing the step.
                // checkSumMin(true) then trims the second minimum so the two minimums total at
                // most 10: from1 9 with from2 2 gives 11, so from2 becomes 1.
                if (Global.countDigitsFrom1 < 9) {
                    Global.countDigitsFrom1++;
                    etMin1.setText("" + Global.countDigitsFrom1);
                    Global.saveValueToIni("digitsfrom1", "" + Global.countDigitsFrom1);

                    // check min1 / max1
                    checkMinMax1(false);

                    // check min 1 + min2 > 10
                    checkSumMin(true);
                }
            }
        });

        // buttonMinusMax1
        Button buttonMinusMax1 = findViewById(R.id.buttonMinusMax1);
        buttonMinusMax1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks must run in this order: checkMax12 first lowers the second maximum,
                // so checkMinMax2 compares against that lowered value. Example: to1 going from 3
                // to 2, with to2, from1 and from2 all at 3, ends with to2 2, from1 2 and from2 2.
                if (Global.countDigitsTo1 > 1) {
                    Global.countDigitsTo1--;
                    etMax1.setText("" + Global.countDigitsTo1);
                    Global.saveValueToIni("digitsto1", "" + Global.countDigitsTo1);

                    // check max1 / max2
                    checkMax12(true);

                    // check min1 / max1
                    checkMinMax1(true);

                    // check min2 / max2
                    checkMinMax2(true);
                }
            }
        });

        // buttonPlusMax1
        Button buttonPlusMax1 = findViewById(R.id.buttonPlusMax1);
        buttonPlusMax1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the first maximum cannot put it below the first minimum or the second
                // maximum, so no check follows.
                if (Global.countDigitsTo1 < 9) {
                    Global.countDigitsTo1++;
                    etMax1.setText("" + Global.countDigitsTo1);
                    Global.saveValueToIni("digitsto1", "" + Global.countDigitsTo1);
                }
            }
        });

        // buttonMinusMin2
        Button buttonMinusMin2 = findViewById(R.id.buttonMinusMin2);
        buttonMinusMin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowering the second minimum only widens its range, so no check follows.
                if (Global.countDigitsFrom2 > 1) {
                    Global.countDigitsFrom2--;
                    etMin2.setText("" + Global.countDigitsFrom2);
                    Global.saveValueToIni("digitsfrom2", "" + Global.countDigitsFrom2);
                }
            }
        });

        // buttonPlusMin2
        Button buttonPlusMin2 = findViewById(R.id.buttonPlusMin2);
        buttonPlusMin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second number's counts stop at 5. Each check keeps this step and moves the
                // other value instead, in this order. The second maximum rises to the new minimum,
                // then the first minimum rises to it. The first minimum is next capped so both
                // minimums total at most 10. Last, the first maximum is lifted to the possibly
                // changed first minimum.
                if (Global.countDigitsFrom2 < 5) {
                    Global.countDigitsFrom2++;
                    etMin2.setText("" + Global.countDigitsFrom2);
                    Global.saveValueToIni("digitsfrom2", "" + Global.countDigitsFrom2);

                    // check min2 / max2
                    checkMinMax2(false);

                    // check min1 / min2
                    checkMin12(false);

                    // check min 1 + min2 > 10
                    checkSumMin(false);

                    // check min1 / max1
                    checkMinMax1(false);
                }
            }
        });

        // buttonMinusMax2
        Button buttonMinusMax2 = findViewById(R.id.buttonMinusMax2);
        buttonMinusMax2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkMinMax2(true) pulls the second minimum down when it now exceeds the second
                // maximum.
                if (Global.countDigitsTo2 > 1) {
                    Global.countDigitsTo2--;
                    etMax2.setText("" + Global.countDigitsTo2);
                    Global.saveValueToIni("digitsto2", "" + Global.countDigitsTo2);

                    // check min2 / max2
                    checkMinMax2(true);
                }
            }
        });

        // buttonPlusMax2
        Button buttonPlusMax2 = findViewById(R.id.buttonPlusMax2);
        buttonPlusMax2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkMax12(false) raises the first maximum when the second now exceeds it: to1
                // at 3 with to2 going from 3 to 4 sets to1 to 4.
                if (Global.countDigitsTo2 < 5) {
                    Global.countDigitsTo2++;
                    etMax2.setText("" + Global.countDigitsTo2);
                    Global.saveValueToIni("digitsto2", "" + Global.countDigitsTo2);

                    // check max1 / max2
                    checkMax12(false);
                }
            }
        });
    }

    // check min1 / max1
    private void checkMinMax1(boolean to) {
        // Acts only when the first range is inverted. With to true the maximum was just changed
        // and wins, so the minimum is lowered to it; false lifts the maximum to the minimum. The
        // EditText is looked up again by id, and the new value is saved under its key.
        if (Global.countDigitsFrom1 > Global.countDigitsTo1) {
            if (to) {
                Global.countDigitsFrom1 = Global.countDigitsTo1;

                EditText etMin1 = findViewById(R.id.editMin1);
                etMin1.setText("" + Global.countDigitsFrom1);

                Global.saveValueToIni("digitsfrom1", "" + Global.countDigitsFrom1);
            }
            else {
                Global.countDigitsTo1 = Global.countDigitsFrom1;

                EditText etMax1 = findViewById(R.id.editMax1);
                etMax1.setText("" + Global.countDigitsTo1);

                Global.saveValueToIni("digitsto1", "" + Global.countDigitsTo1);
            }
        }
    }

    // check min2 / max2
    private void checkMinMax2(boolean to) {
        // Same rule for the second number: to true lowers from2 to to2, while false raises to2 to
        // from2, so from2 4 over to2 3 with false gives to2 4.
        if (Global.countDigitsFrom2 > Global.countDigitsTo2) {
            if (to) {
                Global.countDigitsFrom2 = Global.countDigitsTo2;

                EditText etMin2 = findViewById(R.id.editMin2);
                etMin2.setText("" + Global.countDigitsFrom2);

                Global.saveValueToIni("digitsfrom2", "" + Global.countDigitsFrom2);
            }
            else {
                Global.countDigitsTo2 = Global.countDigitsFrom2;

                EditText etMax2 = findViewById(R.id.editMax2);
                etMax2.setText("" + Global.countDigitsTo2);

                Global.saveValueToIni("digitsto2", "" + Global.countDigitsTo2);
            }
        }
    }

    // check min1 / min2
    private void checkMin12(boolean set2) {
        // Acts only when the first minimum is below the second. set2 true lowers the second
        // minimum to the first; false raises the first minimum to the second.
        if (Global.countDigitsFrom1 < Global.countDigitsFrom2) {
            if (set2) {
                Global.countDigitsFrom2 = Global.countDigitsFrom1;

                EditText etMin2 = findViewById(R.id.editMin2);
                etMin2.setText("" + Global.countDigitsFrom2);

                Global.saveValueToIni("digitsfrom2", "" + Global.countDigitsFrom2);
            }
            else {
                Global.countDigitsFrom1 = Global.countDigitsFrom2;

                EditText etMin1 = findViewById(R.id.editMin1);
                etMin1.setText("" + Global.countDigitsFrom1);

                Global.saveValueToIni("digitsfrom1", "" + Global.countDigitsFrom1);
            }
        }
    }

    // check max1 / max2
    private void checkMax12(boolean set2) {
        // Same pairing for the maximums: set2 true lowers to2 to to1, while false raises to1 to
        // to2.
        if (Global.countDigitsTo1 < Global.countDigitsTo2) {
            if (set2) {
                Global.countDigitsTo2 = Global.countDigitsTo1;

                EditText etMax2 = findViewById(R.id.editMax2);
                etMax2.setText("" + Global.countDigitsTo2);

                Global.saveValueToIni("digitsto2", "" + Global.countDigitsTo2);
            }
            else {
                Global.countDigitsTo1 = Global.countDigitsTo2;

                EditText etMax1 = findViewById(R.id.editMax1);
                etMax1.setText("" + Global.countDigitsTo1);

                Global.saveValueToIni("digitsto1", "" + Global.countDigitsTo1);
            }
        }
    }

    // check min1 + min2 > 10
    private void checkSumMin(boolean set2) {
        // Caps the two minimums at a total of 10 by setting the side not kept to 10 minus the
        // other. With from1 7 and from2 5 the sum is 12, so set2 true gives from2 3, while false
        // gives from1 5.
        if (Global.countDigitsFrom2 + Global.countDigitsFrom1 > 10) {
            if (set2) {
                Global.countDigitsFrom2 = 10 - Global.countDigitsFrom1;

                EditText etMin2 = findViewById(R.id.editMin2);
                etMin2.setText("" + Global.countDigitsFrom2);

                Global.saveValueToIni("digitsfrom2", "" + Global.countDigitsFrom2);
            }
            else {
                Global.countDigitsFrom1 = 10 - Global.countDigitsFrom2;

                EditText etMin1 = findViewById(R.id.editMin1);
                etMin1.setText("" + Global.countDigitsFrom1);

                Global.saveValueToIni("digitsfrom1", "" + Global.countDigitsFrom1);
            }
        }
    }
}
