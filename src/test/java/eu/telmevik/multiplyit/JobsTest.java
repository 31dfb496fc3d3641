/*
 * Drives the app end to end through Start: each test launches MainActivity in Robolectric on a
 * 360x640 dp xhdpi screen, finds a button by its kod or a paper cell by row and column, and taps
 * the centre of its rectangle for the current orientation. Each test then checks Global's state,
 * the front activity or the colour of drawn pixels. The app's files dir, with mi.ini and the
 * database, stays across restart() within a test, so a close followed by a fresh launch stands for
 * a new process. leave() closes each test's Start afterwards.
 */
package eu.telmevik.multiplyit;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.telmevik.multiplyit.my.MyButton;
import eu.telmevik.multiplyit.my.MyRect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app, started from MainActivity in its host and driven by taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * Replaced by restart(); every helper taps and draws through whichever instance this field
     * holds.
     */
    private Start app = new Start();

    /**
     * Linear search by kod; a kod that is not found fails the test with the kod as its message
     * instead of returning null.
     */
    private static MyButton button(List<MyButton> buttons, String kod) {
        for (MyButton mb : buttons) {
            if (mb.kod.equals(kod)) {
                return mb;
            }
        }
        throw new AssertionError(kod);
    }

    /**
     * Paper rows count from the top of the sheet; entry row 0 is paper row 3, and the cursor
     * starts on its column 10.
     */
    private static MyRect cell(int row, int col) {
        return Global.paperRows.get(row).squares.get(col);
    }

    /**
     * Each MyRect keeps one rectangle per orientation; a picture wider than it is tall selects the
     * landscape one.
     */
    private RectF rect(Bitmap screen, MyRect target) {
        return screen.getWidth() > screen.getHeight() ? target.rectLandscape : target.rectPortrait;
    }

    /** The colour just inside the left edge of a button or a cell, clear of its text and border. */
    private int colour(Bitmap screen, MyRect target) {
        RectF r = rect(screen, target);
        // Samples one millimetre (pixPerMM, about 12.6 pixels at xhdpi) in from the left edge, at
        // half height.
        return screen.getPixel(Math.round(r.left + Global.pixPerMM), Math.round(r.centerY()));
    }

    private void tap(MyRect target) throws Exception {
        // The window is drawn first so its current width and height decide which rectangle's
        // centre receives the tap.
        RectF r = rect(app.draw(), target);
        app.tap(r.centerX(), r.centerY());
    }

    private void press(List<MyButton> buttons, String kod) throws Exception {
        tap(button(buttons, kod));
    }

    @After
    public void leave() {
        app.close();
    }

    /**
     * Start.launch drops the database helper and the status but keeps the files dir, so the next
     * screen can only show what was stored.
     */
    private void restart() throws Exception {
        app.close();
        app = new Start();
        app.launch();
    }

    /** One-digit factors from mi.ini keep the product short to write. */
    private void startOneDigitExercise() throws Exception {
        // Must come before launch, which reads mi.ini; 1,1,1,1 gives one digit times one digit and
        // so a single entry row.
        digitRanges(1, 1, 1, 1);
        app.launch();
        press(Global.mainButtons, "main_multiply");
    }

    private static void digitRanges(int from1, int to1, int from2, int to2) throws Exception {
        Properties ini = new Properties();
        ini.put("digitsfrom1", "" + from1);
        ini.put("digitsto1", "" + to1);
        ini.put("digitsfrom2", "" + from2);
        ini.put("digitsto2", "" + to2);
        // Properties.store writes key=value lines into the files dir, which the first test shows
        // is Global.folderInternal.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mi.ini"))) {
            ini.store(out, null);
        }
    }

    /** Writes the product of the exercise's factors from its units on, as a pupil would. */
    private void writeProduct() throws Exception {
        // For example, 7 x 8 gives "56", which is pressed as 6 and then 5, because each digit
        // lands on the cursor and the cursor starts on the units column and steps left.
        String product = "" + Global.myExcercise.num1 * Global.myExcercise.num2;
        for (int i = product.length() - 1; i >= 0; i--) {
            press(Global.pasButtons, "pas_num" + product.charAt(i));
        }
    }

    private void submit() throws Exception {
        // OK only opens the confirmation; the yes answer is what grades and stores the exercise.
        press(Global.pasButtons, "pas_ok");
        press(Global.yesNoButtons, "yn_yes");
    }

    private List<Integer> entries(int row) {
        return Global.myExcercise.rowsWrite.get(row);
    }

    private static List<Integer> row(Integer... cells) {
        return Arrays.asList(cells);
    }

    @Test
    public void menuSetsTheAppUpHidesHistoryAndOpensTheTappedScreen() throws Exception {
        app.launch();
        // xhdpi is 320 dots per inch and an inch is 25.4 mm, so there are about 12.6 pixels per
        // millimetre.
        assertEquals(320 / 25.4f, Global.pixPerMM, 0.001f);
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), Global.folderInternal);
        Bitmap menu = app.draw();
        assertEquals(Global.buttonFillColor, colour(menu, button(Global.mainButtons, "main_multiply")));
        assertEquals(Global.buttonFillColor, colour(menu, button(Global.mainButtons, "main_setup")));
        // Before any exercise is finished, the history button is drawn black, and that is how the
        // menu hides it.
        assertEquals(Color.BLACK, colour(menu, button(Global.mainButtons, "main_history")));

        press(Global.mainButtons, "main_setup");
        assertTrue(app.front() instanceof SetupActivity);
    }

    @Test
    @Config(qualifiers = "+land")
    public void multiplyItStartsAnExerciseFromTheSetupAndResumesItAfterARestart() throws Exception {
        // Four digits by two digits means two partial-product rows plus the sum row, so three
        // entry rows.
        digitRanges(4, 4, 2, 2);
        app.launch();
        press(Global.mainButtons, "main_multiply");
        assertTrue(app.front() instanceof MultiActivity);
        assertEquals(4, Global.myExcercise.num1Pole.size());
        assertEquals(2, Global.myExcercise.num2Pole.size());
        assertEquals(3, Global.myExcercise.rowsWrite.size());
        Bitmap sheet = app.draw();
        assertTrue(sheet.getWidth() > sheet.getHeight());
        // Cell 0,0 carries the clear-all colour, and the cursor's cell (paper row 3, column 10)
        // carries the selected colour.
        assertEquals(Global.colorClearAll, colour(sheet, cell(0, 0)));
        assertEquals(Global.colorSelected, colour(sheet, cell(3, 10)));
        assertNotEquals(Color.BLACK, colour(sheet, button(Global.pasButtons, "pas_ok")));

        // Kept so the test can show that the restart resumes the unfinished exercise from the
        // database instead of drawing new factors.
        int num1 = Global.myExcercise.num1;
        int num2 = Global.myExcercise.num2;
        restart();
        press(Global.mainButtons, "main_multiply");
        assertEquals(num1, Global.myExcercise.num1);
        assertEquals(num2, Global.myExcercise.num2);
    }

    @Test
    public void writingMovesTheCursorAndIsStoredForTheNextStart() throws Exception {
        app.launch();
        press(Global.mainButtons, "main_multiply");
        // The first digit lands on column 10 and the cursor steps left, so the second digit lands
        // on column 9.
        press(Global.pasButtons, "pas_num1");
        press(Global.pasButtons, "pas_num2");
        assertEquals(row(-1, -1, -1, -1, -1, -1, -1, -1, -1, 2, 1, -1), entries(0));
        // After tapping column 9 and pressing 2, column 9 is expected empty again with the cursor
        // on column 8.
        tap(cell(3, 9));
        press(Global.pasButtons, "pas_num2");
        assertEquals(-1, (int) entries(0).get(9));
        assertEquals(8, Global.myExcercise.aktCol);
        // pas_posun moves the cursor one column left, and pas_back moves it one column right.
        press(Global.pasButtons, "pas_posun");
        assertEquals(7, Global.myExcercise.aktCol);
        press(Global.pasButtons, "pas_back");
        assertEquals(8, Global.myExcercise.aktCol);

        // The resumed row still has the 1 and the emptied column 9, so each entry is saved as soon
        // as it is made.
        restart();
        press(Global.mainButtons, "main_multiply");
        assertEquals(row(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, -1), entries(0));
        // Tapping the clear-all cell 0,0 empties the entries, and the next restart resumes that
        // empty row.
        tap(cell(0, 0));
        assertEquals(-1, (int) entries(0).get(10));

        restart();
        press(Global.mainButtons, "main_multiply");
        assertEquals(-1, (int) entries(0).get(10));
    }

    @Test
    public void okAsksYesGradesAndCountsThenContinuesOrReturnsToTheMenu() throws Exception {
        startOneDigitExercise();
        writeProduct();
        // The status follows the dialog: "are_you_sure" while the yes/no keys are shown,
        // "multiply" after no, and "next" after the graded yes.
        press(Global.pasButtons, "pas_ok");
        assertEquals("are_you_sure", Global.status);
        press(Global.yesNoButtons, "yn_no");
        assertEquals("multiply", Global.status);
        submit();
        assertEquals("next", Global.status);
        assertTrue(Global.myExcercise.isGood);
        assertEquals(1, Global.goodCount);
        assertEquals(1, Global.allCount);

        // Yes to "next" starts a new exercise with empty entries; submitting it unwritten grades
        // it wrong, so goodCount stays 1 while allCount becomes 2.
        press(Global.yesNoButtons, "yn_yes");
        assertEquals("multiply", Global.status);
        assertEquals(row(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1), entries(0));
        submit();
        assertFalse(Global.myExcercise.isGood);
        assertEquals(1, Global.goodCount);
        assertEquals(2, Global.allCount);
        press(Global.yesNoButtons, "yn_no");
        assertTrue(app.front() instanceof MainActivity);

        // The counts come back from the database at launch.
        restart();
        assertEquals(1, Global.goodCount);
        assertEquals(2, Global.allCount);
    }

    @Test
    public void historyPagesTheFinishedExercisesOldestFirst() throws Exception {
        // Leaves one right and then one wrong finished exercise for the history.
        startOneDigitExercise();
        writeProduct();
        submit();
        press(Global.yesNoButtons, "yn_yes");
        submit();
        press(Global.yesNoButtons, "yn_no");

        press(Global.mainButtons, "main_history");
        assertTrue(app.front() instanceof MultiActivity);
        assertEquals("history", Global.status);
        // The first page shows the right one, so the history runs oldest first.
        assertTrue(Global.myExcercise.isGood);
        app.draw();
        // The titles are read after a draw; the first page has EXIT where PREV would be, and the
        // last page has EXIT where NEXT would be.
        assertEquals("EXIT", button(Global.historyButtons, "his_left").title);
        assertEquals("NEXT", button(Global.historyButtons, "his_right").title);

        press(Global.historyButtons, "his_right");
        assertFalse(Global.myExcercise.isGood);
        // The unwritten exercise has its units cell, paper row 3 column 10, marked bad.
        assertTrue(Global.paperRows.get(3).squares.get(10).isBad);
        app.draw();
        assertEquals("PREV", button(Global.historyButtons, "his_left").title);
        assertEquals("EXIT", button(Global.historyButtons, "his_right").title);
        press(Global.historyButtons, "his_right");
        assertTrue(app.front() instanceof MainActivity);
    }

    @Test
    public void setupSavesEachChangeForTheNextStartAndNewExercisesFollowIt() throws Exception {
        app.launch();
        press(Global.mainButtons, "main_setup");
        SetupActivity setup = (SetupActivity) app.front();
        // Two clicks raise the first factor's lowest digit count from its default of 3 to 5.
        setup.findViewById(R.id.buttonPlusMin1).performClick();
        setup.findViewById(R.id.buttonPlusMin1).performClick();
        assertEquals("5", ((TextView) setup.findViewById(R.id.editMin1)).getText().toString());

        // Nothing else saves the value before this restart, so each click must have stored it.
        restart();
        assertEquals(5, Global.countDigitsFrom1);
        press(Global.mainButtons, "main_multiply");
        assertEquals(5, Global.myExcercise.num1Pole.size());
    }

    @Test
    public void clearAllEmptiesTheHistoryAndTheMenuHidesIt() throws Exception {
        startOneDigitExercise();
        // Submitting with nothing written leaves one wrong finished exercise, and that is enough
        // to make the history button visible.
        submit();
        press(Global.yesNoButtons, "yn_no");
        assertNotEquals(Color.BLACK, colour(app.draw(), button(Global.mainButtons, "main_history")));

        press(Global.mainButtons, "main_setup");
        SetupActivity setup = (SetupActivity) app.front();
        setup.findViewById(R.id.buttonClearAll).performClick();
        // Clear all asks for confirmation; after its positive button is clicked, the main looper
        // is run so the clearing and the label update have happened before they are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("good/all = 0/0", ((TextView) setup.findViewById(R.id.textClearAll)).getText().toString());
        app.back();
        assertTrue(app.front() instanceof MainActivity);
        // Hidden again, and the restart below still finds 0, so the clearing reached the database.
        assertEquals(Color.BLACK, colour(app.draw(), button(Global.mainButtons, "main_history")));

        restart();
        assertEquals(0, Global.allCount);
    }
}
