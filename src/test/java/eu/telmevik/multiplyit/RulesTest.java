/*
 * Checks the rules beneath the screens by calling Global.myExcercise, Global.myDB and
 * SetupActivity directly instead of tapping. Each test runs on a fresh launch through Start, so
 * Global holds a launched app with the default ranges, and the app is closed afterwards.
 * exercise() plants factors and entry rows, stores them as a new sample and resumes that sample
 * from the database, so grading and cursor tests work on the same state a resumed exercise has.
 * wrongCells() grades the exercise and reads the bad marks back from the 10 by 12 paper.
 */
package eu.telmevik.multiplyit;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import eu.telmevik.multiplyit.my.MyExcercise;
import eu.telmevik.multiplyit.my.MySample;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import static org.junit.Assert.*;

/** The rules that the jobs rest on: grading, the cursor, the setup's bounds and the stored data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    private final Start app = new Start();

    @Before
    public void launch() throws Exception {
        app.launch();
    }

    @After
    public void leave() {
        app.close();
    }

    /**
     * Stores an exercise with the given entry rows, one character a cell and '.' for an empty
     * one, and resumes it from the database as MULTIPLY IT does.
     */
    private static MyExcercise exercise(int num1, int num2, String... rows) {
        // The factors and rows go onto the shared exercise before createNewSample;
        // startExcerciseFromDB must then find that sample unfinished and load it back, returning
        // true.
        MyExcercise ex = Global.myExcercise;
        ex.num1 = num1;
        ex.num2 = num2;
        ex.rowsWrite.clear();
        for (String row : rows) {
            ArrayList<Integer> cells = new ArrayList<>();
            for (char c : row.toCharArray()) {
                // '.' becomes -1, the empty value, and a digit becomes its value, for example '6'
                // - '0' = 6.
                cells.add(c == '.' ? -1 : c - '0');
            }
            ex.rowsWrite.add(cells);
        }
        Global.myDB.createNewSample();
        assertTrue(Global.myDB.startExcerciseFromDB());
        return ex;
    }

    /** Grades the exercise and lists its wrong cells as "row,col". */
    private static String wrongCells(MyExcercise ex) {
        ex.testIfIsGood();
        StringBuilder cells = new StringBuilder();
        // Marks are listed in row order and then column order, for example "3,10 4,6".
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 12; col++) {
                if (Global.paperRows.get(row).squares.get(col).isBad) {
                    cells.append(" ").append(row).append(",").append(col);
                }
            }
        }
        // The exercise's own verdict must agree: good exactly when no cell is marked.
        assertEquals(cells.length() == 0, ex.isGood);
        return cells.toString().trim();
    }

    @Test
    public void gradingTakesEachRightAnswerAsGood() {
        // 123 x 5 = 615 ends on column 10, 123 x 4 = 492 sits one column further left in columns 7
        // to 9, and their sum 5535 spans columns 7 to 10.
        assertEquals("", wrongCells(exercise(123, 45, "........615.", ".......492..", ".......5535.")));
        // The row of a zero digit may hold its single 0 or stay empty.
        assertEquals("", wrongCells(exercise(123, 40, "..........0.", ".......492..", ".......4920.")));
        assertEquals("", wrongCells(exercise(123, 40, "............", ".......492..", ".......4920.")));
        // A one-digit second factor has the product as its only row, past the int range too.
        assertEquals("", wrongCells(exercise(987654321, 5, ".4938271605.")));
    }

    @Test
    public void gradingMarksEachWrongCell() {
        // Paper row is entry row plus 3: 616 for 615 gives 3,10, an extra 4 before 492 gives 4,6,
        // and a 1 right of the sum's units gives 5,11, so a digit in a column that should stay
        // empty counts as wrong.
        assertEquals("3,10 4,6 5,11", wrongCells(exercise(123, 45, "........616.", "......4492..", ".......55351")));
        // 123 x 40: a 5 where only 0 or empty is allowed gives 3,10, and a sum missing its leading
        // 4 gives 5,7.
        assertEquals("3,10 5,7", wrongCells(exercise(123, 40, "..........5.", ".......492..", "........920.")));
    }

    @Test
    public void cursorStepsAndWrapsBetweenTheEntryRows() {
        MyExcercise ex = exercise(123, 45, "............", "............", "............");
        // The entry rows are paper rows 3 to 5, and +1 steps right; two steps end on column 11 of
        // the top row, where a further step stays put.
        ex.kurzorPosun(1);
        ex.kurzorPosun(1);
        assertEquals("3,11", ex.aktRow + "," + ex.aktCol);
        ex.aktRow = 4;
        // +1 past column 11 of row 4 wraps to column 0 of the row above, and -1 from there wraps
        // back.
        ex.kurzorPosun(1);
        assertEquals("3,0", ex.aktRow + "," + ex.aktCol);
        ex.kurzorPosun(-1);
        assertEquals("4,11", ex.aktRow + "," + ex.aktCol);

        ex.aktCol = 0;
        // Writing fills entry row 1 (paper row 4) and steps left; from column 0 the cursor wraps
        // to column 11 of the row below.
        ex.setNumberOnCursor(7);
        assertEquals(7, (int) ex.rowsWrite.get(1).get(0));
        assertEquals("5,11", ex.aktRow + "," + ex.aktCol);
        ex.aktCol = 0;
        // On column 0 of the bottom row, neither writing nor -1 moves the cursor.
        ex.setNumberOnCursor(8);
        assertEquals("5,0", ex.aktRow + "," + ex.aktCol);
        ex.kurzorPosun(-1);
        assertEquals("5,0", ex.aktRow + "," + ex.aktCol);
    }

    @Test
    public void newExercisesKeepTheDigitRangesAndTheirSumCap() {
        // The second factor may have 1 to 5 digits, but with a 9-digit first factor it gets only
        // one, which makes one entry row.
        Global.countDigitsFrom1 = 9;
        Global.countDigitsTo1 = 9;
        Global.countDigitsFrom2 = 1;
        Global.countDigitsTo2 = 5;
        Global.myExcercise.startExcerciseFromSetup();
        assertEquals(9, Global.myExcercise.num1Pole.size());
        assertEquals(1, Global.myExcercise.num2Pole.size());
        assertEquals(1, Global.myExcercise.rowsWrite.size());

        Global.countDigitsFrom1 = 3;
        Global.countDigitsTo1 = 3;
        Global.countDigitsFrom2 = 2;
        Global.countDigitsTo2 = 2;
        // Factors are random, so 20 draws check the ranges (3 digits means 100 to 999, 2 digits
        // means 10 to 99), the three entry rows and the cursor starting at 3,10.
        for (int i = 0; i < 20; i++) {
            Global.myExcercise.startExcerciseFromSetup();
            assertTrue(Global.myExcercise.num1 >= 100 && Global.myExcercise.num1 <= 999);
            assertTrue(Global.myExcercise.num2 >= 10 && Global.myExcercise.num2 <= 99);
            assertEquals(3, Global.myExcercise.rowsWrite.size());
            assertEquals("3,10", Global.myExcercise.aktRow + "," + Global.myExcercise.aktCol);
        }
    }

    private static Activity setup(int from1, int to1, int from2, int to2) {
        Global.countDigitsFrom1 = from1;
        Global.countDigitsTo1 = to1;
        Global.countDigitsFrom2 = from2;
        Global.countDigitsTo2 = to2;
        Global.saveValueToIni("digitsfrom1", "" + from1);
        Global.saveValueToIni("digitsto1", "" + to1);
        Global.saveValueToIni("digitsfrom2", "" + from2);
        Global.saveValueToIni("digitsto2", "" + to2);
        // Built after the values are set, so its fields open showing them.
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    private static String field(Activity setup, int id) {
        return ((android.widget.EditText) setup.findViewById(id)).getText().toString();
    }

    /** The bounds as "from1-to1 from2-to2", the same in the fields and, read again, in mi.ini. */
    private static void assertRanges(String expected, Activity setup, int... buttons) {
        for (int button : buttons) {
            setup.findViewById(button).performClick();
        }
        assertEquals(expected, field(setup, R.id.editMin1) + "-" + field(setup, R.id.editMax1) + " "
                + field(setup, R.id.editMin2) + "-" + field(setup, R.id.editMax2));
        Global.firstStart();
        assertEquals(expected, Global.countDigitsFrom1 + "-" + Global.countDigitsTo1 + " "
                + Global.countDigitsFrom2 + "-" + Global.countDigitsTo2);
    }

    @Test
    public void setupButtonsStopAtTheirLimits() {
        // Every bound starts at its limit (1 and 9 for the first factor, 1 and 5 for the second),
        // and a click past the limit changes nothing.
        assertRanges("1-9 1-5", setup(1, 9, 1, 5), R.id.buttonMinusMin1, R.id.buttonPlusMax1,
                R.id.buttonMinusMin2, R.id.buttonPlusMax2);
        assertRanges("9-9 1-1", setup(9, 9, 1, 1), R.id.buttonPlusMin1, R.id.buttonMinusMax2);
        // from2 cannot rise above 5, the highest value to2 allows.
        assertRanges("5-5 5-5", setup(5, 5, 5, 5), R.id.buttonPlusMin2);
        assertRanges("1-1 1-1", setup(1, 1, 1, 1), R.id.buttonMinusMax1);
    }

    @Test
    public void setupButtonsMoveTheBoundsThatDependOnThem() {
        // Lowering from1 from 3 to 2 pulls from2 down to 2 with it.
        assertRanges("2-5 2-5", setup(3, 5, 3, 5), R.id.buttonMinusMin1);
        // Raising from1 from 5 to 8 lifts to1 along with it, and at 8 pulls from2 from 3 down to
        // 2, so the two lower bounds add up to 10.
        assertRanges("8-8 2-5", setup(5, 5, 3, 5), R.id.buttonPlusMin1, R.id.buttonPlusMin1, R.id.buttonPlusMin1);
        // Lowering to1 to 2 drags from1 and both of the second factor's bounds to 2.
        assertRanges("2-2 2-2", setup(3, 3, 3, 3), R.id.buttonMinusMax1);
        // Raising from2 to 5 lowers from1 from 7 to 5.
        assertRanges("5-9 5-5", setup(7, 9, 4, 5), R.id.buttonPlusMin2);
        // Raising from2 pulls to2 and both of the first factor's bounds up to 4.
        assertRanges("4-4 4-4", setup(3, 3, 3, 3), R.id.buttonPlusMin2);
        // Raising to2 lifts only to1.
        assertRanges("3-4 3-4", setup(3, 3, 3, 3), R.id.buttonPlusMax2);
        // Lowering to2 to 2 pulls from2 down with it.
        assertRanges("3-5 2-2", setup(3, 5, 3, 5), R.id.buttonMinusMax2, R.id.buttonMinusMax2, R.id.buttonMinusMax2);
    }

    @Test
    public void databaseResumesTheLatestUnfinishedExerciseCountsAndClears() {
        // A fresh launch has no unfinished sample to resume.
        assertFalse(Global.myDB.startExcerciseFromDB());
        exercise(12, 3, ".........36.").testIfIsGood();
        Global.myDB.finishSample();
        // Finished samples are not resumed.
        assertFalse(Global.myDB.startExcerciseFromDB());
        exercise(12, 4, "............").testIfIsGood();
        Global.myDB.finishSample();
        // Left unfinished, with a 6 in column 10 of its first row.
        exercise(7, 8, "..........6.");

        // Only the two finished samples are counted: 12 x 3 = 36 is good, and 12 x 4 left empty is
        // wrong.
        Global.myDB.setCounts();
        assertEquals(1, Global.goodCount);
        assertEquals(2, Global.allCount);
        // Cleared so that the 6 checked below can only have come from the database.
        Global.myExcercise.rowsWrite.clear();
        assertTrue(Global.myDB.startExcerciseFromDB());
        assertEquals(7 * 8, Global.myExcercise.num1 * Global.myExcercise.num2);
        assertEquals(6, (int) Global.myExcercise.rowsWrite.get(0).get(10));

        // The history holds the finished samples in the order they were made, without the
        // unfinished 7 x 8.
        Global.myDB.historyStart();
        StringBuilder history = new StringBuilder();
        for (MySample ms : Global.historySamples) {
            history.append(ms.num1).append("x").append(ms.num2).append(" ");
        }
        assertEquals("12x3 12x4 ", history.toString());

        // clearAll removes finished and unfinished samples alike.
        Global.myDB.clearAll();
        Global.myDB.setCounts();
        assertEquals(0, Global.allCount);
        assertFalse(Global.myDB.startExcerciseFromDB());
        Global.myDB.historyStart();
        assertTrue(Global.historySamples.isEmpty());
    }

    @Test
    public void aFirstStartWritesTheDefaultRangesToMiIni() throws Exception {
        Properties ini = new Properties();
        // Read after the @Before launch, which writes 3 to 5 digits for both factors when it finds
        // no stored ranges.
        try (FileInputStream in = new FileInputStream(Global.folderInternal + "/mi.ini")) {
            ini.load(in);
        }
        assertEquals("3 5 3 5", ini.get("digitsfrom1") + " " + ini.get("digitsto1") + " "
                + ini.get("digitsfrom2") + " " + ini.get("digitsto2"));
    }
}
