/*
 * Keeps the app's shared static state: the button groups, a 10 by 12 grid of paper squares, the
 * paints, the screen sizes per orientation, and settings kept in an ini file in the internal
 * folder. firstStart builds the lists and paints, loads the settings and reads the digit-count
 * settings, so pixPerMM, folderInternal and myDB must be set before it runs. testCalculateSizes is
 * then called with the view size for an orientation. On its first call for that orientation it
 * computes the band sizes via spocitatPas if they are still zero, then sets each button's
 * rectangle and scaled bitmaps and the grid geometry. Portrait layout puts the band along the
 * bottom edge and landscape layout puts it along the right edge.
 */
package eu.telmevik.multiplyit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import eu.telmevik.multiplyit.my.MyButton;
import eu.telmevik.multiplyit.my.MyDatabase;
import eu.telmevik.multiplyit.my.MyExcercise;
import eu.telmevik.multiplyit.my.MyRow;
import eu.telmevik.multiplyit.my.MySample;
import eu.telmevik.multiplyit.my.MySquare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Every member is static, so all screens read and change the same values, and the order
 * firstStart, then testCalculateSizes, must hold before any layout field is used.
 */
public class Global {
    public static Resources resources = null;
    public static File folderInternal = null;
    /**
     * Pixels per millimetre, the unit for every margin and padding below; firstStart reads it, so
     * it must be set first or all paddings come out as zero.
     */
    public static float pixPerMM = 0;
    public static String status = "";
    public static ArrayList<MyButton> mainButtons;
    public static ArrayList<MyButton> pasButtons;
    public static ArrayList<MyButton> yesNoButtons;
    public static ArrayList<MyButton> historyButtons;
    public static ArrayList<MySample> historySamples;
    public static MyDatabase myDB;
    public static ArrayList<MyRow> paperRows;

    /**
     * Band thickness in pixels, also used as a flag: zero means spocitatPas has not run yet, so
     * the first orientation laid out fixes the band size for both.
     */
    public static float tloustkaPasu = 0;
    public static float sideDigitButton = 0;
    public static float vyskaTextuMainButton = 0;
    public static float vyskaTextu = 0;
    public static float vyskaTextuPasButton = 0;

    /**
     * A zero width means that orientation has not been laid out yet; testCalculateSizes skips its
     * work for an orientation whose width is already set.
     */
    public static int wPortrait = 0;
    public static int hPortrait = 0;
    public static int wLandscape = 0;
    public static int hLandscape = 0;
    public static int buttonBorderColor = Color.parseColor("#404040");
    public static int buttonFillColor = Color.parseColor("#202020");
    public static int buttonBorderColorPress = Color.parseColor("#606060");
    public static int buttonFillColorPress = Color.parseColor("#404040");
    public static int colorPapir = Color.parseColor("#ffffff");
    public static int colorSelected = Color.parseColor("#ccffcc");
    public static int colorClearAll = Color.parseColor("#ffff00");
    public static float paddingLeftRightButton = 0;
    public static float paddingTopButton = 0;
    public static float paddingBottomButton = 0;

    public static MyExcercise myExcercise;
    public static Paint paintLinka;
    public static Paint paintCisloPortrait;
    public static Paint paintCisloLandscape;
    public static Paint paintBad;
    public static Paint paintText;
    public static int colorBad = Color.parseColor("#ffcccc");
    private static int colorLinka = Color.parseColor("#eeeeff");
    /**
     * In-memory copy of the settings file; every change rewrites the whole file from this map.
     */
    private static Map<String, String> iniMap;
    public static int goodCount;
    public static int allCount;
    public static int historyIndex;

    /**
     * Exit images, scaled to the same width and height as the history buttons, filled in by the
     * history layout methods.
     */
    public static Bitmap bmpExitPortrait;
    public static Bitmap bmpExitLandscape;
    public static Bitmap bmpExitPressPortrait;
    public static Bitmap bmpExitPressLandscape;

    /**
     * Read from the settings in firstStart with defaults 3 and 5; Integer.parseInt throws
     * NumberFormatException if a stored value is not a whole number.
     */
    public static int countDigitsFrom1;
    public static int countDigitsTo1;
    public static int countDigitsFrom2;
    public static int countDigitsTo2;

    public static void firstStart() {

        mainButtons = new ArrayList<MyButton>();
        // Main buttons are found later by kod, but the other groups are read by list index, so the
        // order of the add calls below must not change.
        mainButtons.add(new MyButton("main_multiply", "MULTIPLY IT"));
        mainButtons.add(new MyButton("main_history", "HISTORY"));
        mainButtons.add(new MyButton("main_setup", "SETUP"));

        // Index 0 to 8 hold digits 1 to 9 and index 9 holds 0, matching the cislo mapping in the
        // layout loops; index 10 is ">", 11 is "<" and 12 is OK, and both pas layout methods use
        // these exact indices.
        pasButtons = new ArrayList<MyButton>();
        pasButtons.add(new MyButton("pas_num1", "1"));
        pasButtons.add(new MyButton("pas_num2", "2"));
        pasButtons.add(new MyButton("pas_num3", "3"));
        pasButtons.add(new MyButton("pas_num4", "4"));
        pasButtons.add(new MyButton("pas_num5", "5"));
        pasButtons.add(new MyButton("pas_num6", "6"));
        pasButtons.add(new MyButton("pas_num7", "7"));
        pasButtons.add(new MyButton("pas_num8", "8"));
        pasButtons.add(new MyButton("pas_num9", "9"));
        pasButtons.add(new MyButton("pas_num0", "0"));
        pasButtons.add(new MyButton("pas_back", ">"));
        pasButtons.add(new MyButton("pas_posun", "<"));
        pasButtons.add(new MyButton("pas_ok", "OK"));

        yesNoButtons = new ArrayList<MyButton>();
        yesNoButtons.add(new MyButton("yn_yes", "YES"));
        yesNoButtons.add(new MyButton("yn_no", "NO"));

        historyButtons = new ArrayList<MyButton>();
        historyButtons.add(new MyButton("his_left", "EXIT"));
        historyButtons.add(new MyButton("his_right", "NEXT"));

        historySamples = new ArrayList<MySample>();

        // Builds exactly 10 rows of 12 squares; calculatePaperSquaresSizes walks these bounds with
        // get(i) and get(j), so a smaller grid would throw there.
        paperRows = new ArrayList<MyRow>();
        for (int i = 0; i < 10; i++) {
            MyRow mr = new MyRow();
            for (int j = 0; j < 12; j++) {
                MySquare ms = new MySquare();
                mr.squares.add(ms);
            }
            paperRows.add(mr);
        }

        // Zeroing the sizes makes the next testCalculateSizes call redo the whole layout for each
        // orientation, including the band size.
        tloustkaPasu = 0;
        wPortrait = 0;
        hPortrait = 0;
        wLandscape = 0;
        hLandscape = 0;

        // Example: with pixPerMM 16, left/right and bottom padding are 32 px, top padding 16 px
        // and the grid line stroke is 4 px.
        paddingLeftRightButton = 2 * pixPerMM;
        paddingBottomButton = 2 * pixPerMM;
        paddingTopButton = pixPerMM;
        paintLinka = new Paint();
        paintLinka.setColor(colorLinka);
        paintLinka.setStyle(Paint.Style.STROKE);
        paintLinka.setStrokeWidth(pixPerMM / 4);
        paintCisloPortrait = new Paint();
        paintCisloPortrait.setColor(Color.BLACK);
        paintCisloLandscape = new Paint();
        paintCisloLandscape.setColor(Color.BLACK);
        paintText = new Paint();
        paintText.setColor(Color.WHITE);
        paintBad = new Paint();
        paintBad.setColor(colorBad);

        myExcercise = new MyExcercise();

        // load stored settings; a missing file just leaves the defaults
        iniMap = new HashMap<String, String>();
        Properties properties = new Properties();
        // Any IOException, such as a missing file on first run, is swallowed, leaving the
        // properties empty so every setting falls back to its default.
        try (FileInputStream in = new FileInputStream(Global.folderInternal + "/mi.ini")) {
            properties.load(in);
        } catch (IOException e) {
        }

        // Copies each loaded key and its value, as a string, into iniMap, which getValueFromIni
        // and saveIni use from here on.
        for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            iniMap.put(key, properties.get(key).toString());
        }

        // A setting that is missing is written back with its default, so the first run creates the
        // file holding all four digit keys.
        Global.countDigitsFrom1 = Integer.parseInt(Global.getValueFromIni("digitsfrom1", "3"));
        Global.countDigitsTo1 = Integer.parseInt(Global.getValueFromIni("digitsto1", "5"));
        Global.countDigitsFrom2 = Integer.parseInt(Global.getValueFromIni("digitsfrom2", "3"));
        Global.countDigitsTo2 = Integer.parseInt(Global.getValueFromIni("digitsto2", "5"));

        // myDB must already be assigned, or this call throws NullPointerException.
        Global.myDB.setCounts();
    }

    /**
     * Rebuilds a Properties object from the full map and overwrites the file; a write failure is
     * only logged, so the in-memory value still changes even though the file does not.
     */
    private static void saveIni() {
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : iniMap.entrySet()) {
            properties.put(entry.getKey(), entry.getValue());
        }
        try (FileOutputStream out = new FileOutputStream(Global.folderInternal + "/mi.ini")) {
            properties.store(out, null);
        } catch (IOException e) {
            Log.i("somsac", e.getMessage());
        }
    }

    /**
     * Updates the map and writes the whole file at once; requires firstStart to have created
     * iniMap.
     */
    public static void saveValueToIni(String valueName, String value) {
        iniMap.put(valueName, value);
        saveIni();
    }

    /**
     * Returns the stored value when the key exists; otherwise stores the given default, saves the
     * file and returns that default, so a later call sees the same value.
     */
    public static String getValueFromIni(String valueName, String defaultValue) {
        if (!iniMap.containsKey(valueName)) {
            iniMap.put(valueName, defaultValue);
            saveIni();
        } else {
            defaultValue = iniMap.get(valueName);
        }
        return defaultValue;
    }

    /**
     * delka is the length the band runs along: the portrait width or the landscape height. It
     * subtracts 18 mm of margins, divides the rest by 7.5 to get the square button side, and
     * derives the band and text sizes from that. Example: delka 1080 and pixPerMM 16 give side
     * (1080 - 288) / 7.5 = 105.6 and thickness 8 mm (128) + 2 * 105.6 = 339.2.
     */
    private static void spocitatPas(int delka) {
        sideDigitButton = (delka - (1 + 16 + 1) * pixPerMM) / 7.5F;
        // The band holds two rows of buttons plus 8 mm of spacing, matching the 1 mm top offset
        // and 2 mm row gap used by the portrait digit layout.
        tloustkaPasu = 5 * pixPerMM + sideDigitButton + 2 * pixPerMM + sideDigitButton + 1 * pixPerMM;

        // Sets title sizes before the main button layout measures the titles; with the numbers
        // above this is 84.8 px.
        vyskaTextuMainButton = 0.25F * tloustkaPasu;

        for (MyButton mb : mainButtons) {
            mb.paintTitle.setTextSize(vyskaTextuMainButton);
        }

        // Digit button text fits the side minus top and bottom padding: 105.6 - 16 - 32 = 57.6 px
        // in the example.
        vyskaTextuPasButton = sideDigitButton - paddingTopButton - paddingBottomButton;

        for (MyButton mb : pasButtons) {
            mb.paintTitle.setTextSize(vyskaTextuPasButton);
        }
        for (MyButton mb : yesNoButtons) {
            mb.paintTitle.setTextSize(vyskaTextuPasButton);
        }
        for (MyButton mb : historyButtons) {
            mb.paintTitle.setTextSize(vyskaTextuPasButton);
        }

        // General text height, 0.2 of the band (67.84 px in the example); the yes/no layouts use
        // it to leave room for text lines above the buttons.
        vyskaTextu = 0.2F * tloustkaPasu;

        paintText.setTextSize(vyskaTextu);
    }

    /**
     * The first call for each orientation wins, and later calls with other sizes are ignored until
     * firstStart resets the widths. Because spocitatPas runs only while tloustkaPasu is zero, the
     * orientation seen first sets the button size for both; for example, a portrait width of 1080
     * also sizes the landscape band.
     */
    public static void testCalculateSizes(Enumers.ScreenOrientation so, int w, int h) {
        if (so == Enumers.ScreenOrientation.portrait) {
            if (wPortrait == 0) {
                wPortrait = w;
                hPortrait = h;

                if (tloustkaPasu == 0) {
                    spocitatPas(wPortrait);
                }

                calculateMainButtonPortraitSizes();
                calculatePasButtonPortraitSizes();
                calculateYNButtonPortraitSizes();
                calculatehistoryButtonPortraitSizes();
                calculatePaperSquaresSizes(Enumers.ScreenOrientation.portrait);
            }
        } else if (so == Enumers.ScreenOrientation.landscape) {
            if (wLandscape == 0) {
                wLandscape = w;
                hLandscape = h;

                if (tloustkaPasu == 0) {
                    spocitatPas(hLandscape);
                }

                calculateMainButtonLandscapeSizes();
                calculatePasButtonLandscapeSizes();
                calculateYNButtonLandscapeSizes();
                calculatehistoryButtonLandscapeSizes();
                calculatePaperSquaresSizes(Enumers.ScreenOrientation.landscape);
            }
        }
    }

    /**
     * Divides the area outside the band into 12 columns and 10 rows and stores each square's
     * rectangle for the given orientation. Example: portrait 1080 by 1920 with a 339.2 band gives
     * squares 90 wide and (1920 - 339.2) / 10 = 158.08 high.
     */
    private static void calculatePaperSquaresSizes(Enumers.ScreenOrientation so) {
        float xStart = 0;
        float yStart = 0;
        float xEnd = wPortrait;
        float yEnd = (hPortrait - tloustkaPasu);
        if (so == Enumers.ScreenOrientation.landscape) {
            xEnd = (wLandscape - tloustkaPasu);
            yEnd = hLandscape;
        }

        float xSide = (xEnd - xStart) / 12;
        float ySide = (yEnd - yStart) / 10;

        float x = xStart;
        float y = yStart;
        for (int i = 0; i < 10; i++) {
            MyRow mr = paperRows.get(i);
            for (int j = 0; j < 12; j++) {
                MySquare ms = mr.squares.get(j);

                if (so == Enumers.ScreenOrientation.landscape) {
                    ms.rectLandscape.set(x, y, x + xSide, y + ySide);
                } else {
                    ms.rectPortrait.set(x, y, x + xSide, y + ySide);
                }

                x += xSide;

                // All squares share one size, so only the first square sets the number text size:
                // 158.08 - 32 - 16 = 110.08 px in the example.
                if ((j == 0) && (i == 0)) {
                    if (so == Enumers.ScreenOrientation.landscape) {
                        paintCisloLandscape.setTextSize(ms.rectLandscape.height() - paddingBottomButton - paddingTopButton);
                    } else {
                        paintCisloPortrait.setTextSize(ms.rectPortrait.height() - paddingBottomButton - paddingTopButton);
                    }
                }
            }
            // Each row starts again at the left edge one square height lower.
            x = xStart;
            y += ySide;
        }
    }

    /**
     * Places YES and NO side by side below a gap of 1 mm, one text line and 3 mm from the band's
     * top, each 1.4 times the button side, with an 8 mm gap centred on the screen. wPortrait / 2
     * is integer division, so an odd width drops half a pixel. Example: side 105.6 gives buttons
     * 147.84 wide.
     */
    private static void calculateYNButtonPortraitSizes() {
        float x;
        float y;

        y = hPortrait - tloustkaPasu;
        y = y + 1 * pixPerMM + vyskaTextu + 3 * pixPerMM;

        MyButton mb = yesNoButtons.get(0);
        float w = sideDigitButton * 280F / 200F;
        x = (wPortrait / 2) - 4 * pixPerMM - w;
        mb.rectPortrait.set(x, y, x + w, sideDigitButton + y);

        // Each image is decoded and then replaced by a copy scaled to the rounded rectangle size,
        // so drawing needs no scaling.
        mb.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttyes);
        mb.portrait = Bitmap.createScaledBitmap(mb.portrait, Math.round(w), Math.round(sideDigitButton), true);
        mb.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttyespress);
        mb.portraitPress = Bitmap.createScaledBitmap(mb.portraitPress, Math.round(w), Math.round(sideDigitButton), true);

        mb = yesNoButtons.get(1);
        x = (wPortrait / 2) + 4 * pixPerMM;
        mb.rectPortrait.set(x, y, x + w, sideDigitButton + y);

        mb.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttno);
        mb.portrait = Bitmap.createScaledBitmap(mb.portrait, Math.round(w), Math.round(sideDigitButton), true);
        mb.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttnopress);
        mb.portraitPress = Bitmap.createScaledBitmap(mb.portraitPress, Math.round(w), Math.round(sideDigitButton), true);
    }

    /**
     * Centres both buttons across the band, stacked with a 6 mm gap, below room for three text
     * lines, each with 1 mm above it, plus 3 mm.
     */
    private static void calculateYNButtonLandscapeSizes() {
        float x;
        float y;

        y = 1 * pixPerMM + vyskaTextu + 1 * pixPerMM + vyskaTextu + 1 * pixPerMM + vyskaTextu + 3 * pixPerMM;
        float xLeft = wLandscape - tloustkaPasu;

        MyButton mb = yesNoButtons.get(0);
        float w = sideDigitButton * 280F / 200F;
        x = xLeft + tloustkaPasu / 2 - w / 2;
        mb.rectLandscape.set(x, y, x + w, sideDigitButton + y);

        mb.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttyes);
        mb.landscape = Bitmap.createScaledBitmap(mb.landscape, Math.round(w), Math.round(sideDigitButton), true);
        mb.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttyespress);
        mb.landscapePress = Bitmap.createScaledBitmap(mb.landscapePress, Math.round(w), Math.round(sideDigitButton), true);

        y = y + sideDigitButton + 6 * pixPerMM;
        mb = yesNoButtons.get(1);
        x = xLeft + tloustkaPasu / 2 - w / 2;
        mb.rectLandscape.set(x, y, x + w, sideDigitButton + y);

        mb.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttno);
        mb.landscape = Bitmap.createScaledBitmap(mb.landscape, Math.round(w), Math.round(sideDigitButton), true);
        mb.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttnopress);
        mb.landscapePress = Bitmap.createScaledBitmap(mb.landscapePress, Math.round(w), Math.round(sideDigitButton), true);
    }

    /**
     * The EXIT and NEXT buttons are 1.8 times the side wide, on the band's first row 1 mm in from
     * the left and right edges.
     */
    private static void calculatehistoryButtonPortraitSizes() {
        float x;
        float y;

        y = hPortrait - tloustkaPasu;
        y = y + 1 * pixPerMM;

        MyButton mb1 = historyButtons.get(0);
        float w = sideDigitButton * 360F / 200F;
        x = 1 * pixPerMM;
        mb1.rectPortrait.set(x, y, x + w, sideDigitButton + y);
        mb1.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttprev);
        mb1.portrait = Bitmap.createScaledBitmap(mb1.portrait, Math.round(w), Math.round(sideDigitButton), true);
        mb1.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttprevpress);
        mb1.portraitPress = Bitmap.createScaledBitmap(mb1.portraitPress, Math.round(w), Math.round(sideDigitButton), true);

        MyButton mb2 = historyButtons.get(1);
        x = wPortrait - 1 * pixPerMM - w;
        mb2.rectPortrait.set(x, y, x + w, sideDigitButton + y);
        mb2.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttnext);
        mb2.portrait = Bitmap.createScaledBitmap(mb2.portrait, Math.round(w), Math.round(sideDigitButton), true);
        mb2.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttnextpress);
        mb2.portraitPress = Bitmap.createScaledBitmap(mb2.portraitPress, Math.round(w), Math.round(sideDigitButton), true);

        // The exit images take the same rounded width and height as the history buttons.
        Global.bmpExitPortrait = BitmapFactory.decodeResource(resources, R.drawable.buttexit);
        Global.bmpExitPortrait = Bitmap.createScaledBitmap(Global.bmpExitPortrait, Math.round(w), Math.round(sideDigitButton), true);
        Global.bmpExitPressPortrait = BitmapFactory.decodeResource(resources, R.drawable.buttexitpress);
        Global.bmpExitPressPortrait = Bitmap.createScaledBitmap(Global.bmpExitPressPortrait, Math.round(w), Math.round(sideDigitButton), true);
    }

    /**
     * Centres both buttons across the band; the first sits 1 mm below the top and the second ends
     * 1 mm above the bottom edge.
     */
    private static void calculatehistoryButtonLandscapeSizes() {
        float y;

        MyButton mb1 = historyButtons.get(0);
        y = 1 * pixPerMM;
        float xLeft = wLandscape - tloustkaPasu;
        float w = sideDigitButton * 360F / 200F;
        mb1.rectLandscape.set(xLeft + tloustkaPasu / 2 - w / 2, y, xLeft + tloustkaPasu / 2 - w / 2 + w, y + sideDigitButton);
        mb1.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttprev);
        mb1.landscape = Bitmap.createScaledBitmap(mb1.landscape, Math.round(w), Math.round(sideDigitButton), true);
        mb1.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttprevpress);
        mb1.landscapePress = Bitmap.createScaledBitmap(mb1.landscapePress, Math.round(w), Math.round(sideDigitButton), true);

        MyButton mb2 = historyButtons.get(1);
        y = hLandscape - 1 * pixPerMM - sideDigitButton;
        mb2.rectLandscape.set(xLeft + tloustkaPasu / 2 - w / 2, y, xLeft + tloustkaPasu / 2 - w / 2 + w, y + sideDigitButton);
        mb2.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttnext);
        mb2.landscape = Bitmap.createScaledBitmap(mb2.landscape, Math.round(w), Math.round(sideDigitButton), true);
        mb2.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttnextpress);
        mb2.landscapePress = Bitmap.createScaledBitmap(mb2.landscapePress, Math.round(w), Math.round(sideDigitButton), true);

        Global.bmpExitLandscape = BitmapFactory.decodeResource(resources, R.drawable.buttexit);
        Global.bmpExitLandscape = Bitmap.createScaledBitmap(Global.bmpExitLandscape, Math.round(w), Math.round(sideDigitButton), true);
        Global.bmpExitPressLandscape = BitmapFactory.decodeResource(resources, R.drawable.buttexitpress);
        Global.bmpExitPressLandscape = Bitmap.createScaledBitmap(Global.bmpExitPressLandscape, Math.round(w), Math.round(sideDigitButton), true);

    }

    /**
     * Lays out digits 1 to 5 in the top row and 6 to 0 in the second, each a square of the button
     * side with 2 mm gaps, then the arrows and OK. The digit images are looked up by name, so a
     * drawable must exist for each digit name and its press version.
     */
    private static void calculatePasButtonPortraitSizes() {
        float x;
        float y;

        y = hPortrait - tloustkaPasu;
        y = y + 1 * pixPerMM;
        x = 1 * pixPerMM;
        for (int i = 0; i < 10; i++) {
            MyButton mb = pasButtons.get(i);
            mb.rectPortrait.set(x, y, x + sideDigitButton, y + sideDigitButton);

            // After the fifth button (index 4) x returns to the left margin and y drops one side
            // plus 2 mm; otherwise x moves one side plus 2 mm right.
            if (i == 4) {
                x = 1 * pixPerMM;
                y = y + sideDigitButton + 2 * pixPerMM;
            } else {
                x = x + sideDigitButton + 2 * pixPerMM;
            }
            // Turns index into the digit shown: index 0 gives 1 and index 9 gives 10, which wraps
            // to 0.
            int cislo = i + 1;
            if (cislo > 9) {
                cislo = 0;
            }
            mb.portrait = BitmapFactory.decodeResource(resources, resources.getIdentifier("butt" + cislo, "drawable", "eu.telmevik.multiplyit"));
            mb.portrait = Bitmap.createScaledBitmap(mb.portrait, Math.round(mb.rectPortrait.width()), Math.round(mb.rectPortrait.height()), true);
            mb.portraitPress = BitmapFactory.decodeResource(resources, resources.getIdentifier("butt" + cislo + "press", "drawable", "eu.telmevik.multiplyit"));
            mb.portraitPress = Bitmap.createScaledBitmap(mb.portraitPress, Math.round(mb.rectPortrait.width()), Math.round(mb.rectPortrait.height()), true);
        }
        MyButton mb = pasButtons.get(10);
        // Puts ">" 4 mm right of the fifth digit's right edge (1 mm margin, four 2 mm gaps, five
        // sides), in the top row; "<" goes directly below it.
        x = 1 * pixPerMM + 8 * pixPerMM + 5 * sideDigitButton + 4 * pixPerMM;
        y = hPortrait - tloustkaPasu + 1 * pixPerMM;
        mb.rectPortrait.set(x, y, x + sideDigitButton, y + sideDigitButton);
        mb.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttr);
        mb.portrait = Bitmap.createScaledBitmap(mb.portrait, Math.round(sideDigitButton), Math.round(sideDigitButton), true);
        mb.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttrpress);
        mb.portraitPress = Bitmap.createScaledBitmap(mb.portraitPress, Math.round(sideDigitButton), Math.round(sideDigitButton), true);

        mb = pasButtons.get(11);
        y = y + sideDigitButton + 2 * pixPerMM;
        mb.rectPortrait.set(x, y, x + sideDigitButton, y + sideDigitButton);
        mb.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttl);
        mb.portrait = Bitmap.createScaledBitmap(mb.portrait, Math.round(sideDigitButton), Math.round(sideDigitButton), true);
        mb.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttlpress);
        mb.portraitPress = Bitmap.createScaledBitmap(mb.portraitPress, Math.round(sideDigitButton), Math.round(sideDigitButton), true);

        mb = pasButtons.get(12);
        // OK is 1.3 times the side wide, 1 mm from the right edge, with its centre at the middle
        // of the 2 mm gap between the two rows.
        float w = sideDigitButton * 260F / 200F;
        x = wPortrait - 1 * pixPerMM - w;
        y = hPortrait - tloustkaPasu + 1 * pixPerMM + sideDigitButton + 1 * pixPerMM - sideDigitButton / 2;
        mb.rectPortrait.set(x, y, x + w, y + sideDigitButton);
        mb.portrait = BitmapFactory.decodeResource(resources, R.drawable.buttok);
        mb.portrait = Bitmap.createScaledBitmap(mb.portrait, Math.round(w), Math.round(sideDigitButton), true);
        mb.portraitPress = BitmapFactory.decodeResource(resources, R.drawable.buttokpress);
        mb.portraitPress = Bitmap.createScaledBitmap(mb.portraitPress, Math.round(w), Math.round(sideDigitButton), true);
    }

    /**
     * Lays out the digits in two columns down the band: 1 to 5 in the first and 6 to 0 in the
     * second, with "<" and then ">" on one row below them, which is the reverse of their portrait
     * order.
     */
    private static void calculatePasButtonLandscapeSizes() {
        float x;
        float y;

        y = 1 * pixPerMM;
        float xLeft = wLandscape - tloustkaPasu;
        x = xLeft + 1 * pixPerMM;
        for (int i = 0; i < 10; i++) {
            MyButton mb = pasButtons.get(i);
            mb.rectLandscape.set(x, y, x + sideDigitButton, y + sideDigitButton);

            // After index 4, y goes back to the top and x moves one column right.
            if (i == 4) {
                x = x + sideDigitButton + 2 * pixPerMM;
                y = 1 * pixPerMM;
            } else {
                y = y + sideDigitButton + 2 * pixPerMM;
            }
            int cislo = i + 1;
            if (cislo > 9) {
                cislo = 0;
            }
            mb.landscape = BitmapFactory.decodeResource(resources, resources.getIdentifier("butt" + cislo, "drawable", "eu.telmevik.multiplyit"));
            mb.landscape = Bitmap.createScaledBitmap(mb.landscape, Math.round(mb.rectLandscape.width()), Math.round(mb.rectLandscape.height()), true);
            mb.landscapePress = BitmapFactory.decodeResource(resources, resources.getIdentifier("butt" + cislo + "press", "drawable", "eu.telmevik.multiplyit"));
            mb.landscapePress = Bitmap.createScaledBitmap(mb.landscapePress, Math.round(mb.rectLandscape.width()), Math.round(mb.rectLandscape.height()), true);
        }
        MyButton mb = pasButtons.get(11);
        // The arrow row starts 3 mm below the last digit (1 mm top, four 2 mm gaps, five sides,
        // then 3 mm).
        y = 1 * pixPerMM + 8 * pixPerMM + 5 * sideDigitButton + 3 * pixPerMM;
        x = xLeft + 1 * pixPerMM;
        mb.rectLandscape.set(x, y, x + sideDigitButton, y + sideDigitButton);
        mb.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttl);
        mb.landscape = Bitmap.createScaledBitmap(mb.landscape, Math.round(sideDigitButton), Math.round(sideDigitButton), true);
        mb.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttlpress);
        mb.landscapePress = Bitmap.createScaledBitmap(mb.landscapePress, Math.round(sideDigitButton), Math.round(sideDigitButton), true);

        mb = pasButtons.get(10);
        x = x + sideDigitButton + 2 * pixPerMM;
        mb.rectLandscape.set(x, y, x + sideDigitButton, y + sideDigitButton);
        mb.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttr);
        mb.landscape = Bitmap.createScaledBitmap(mb.landscape, Math.round(sideDigitButton), Math.round(sideDigitButton), true);
        mb.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttrpress);
        mb.landscapePress = Bitmap.createScaledBitmap(mb.landscapePress, Math.round(sideDigitButton), Math.round(sideDigitButton), true);

        mb = pasButtons.get(12);
        float w = sideDigitButton * 260F / 200F;
        y = y + sideDigitButton + 2 * pixPerMM;
        // Centres OK vertically in the height left below the arrow row. Example: hLandscape 1080,
        // side 105.6 and pixPerMM 16 put the arrow row at 720, the free space at 857.6, and OK at
        // y = 857.6 + 111.2 - 52.8 = 916.
        float yPom = (hLandscape - y) / 2;
        yPom = yPom - sideDigitButton / 2;
        y = y + yPom;
        // xLeft + 2 mm + side is the midpoint between the left edge of the first column and the
        // right edge of the second, so OK is centred under both.
        x = xLeft + 2 * pixPerMM + sideDigitButton - w / 2;
        mb.rectLandscape.set(x, y, x + w, y + sideDigitButton);
        mb.landscape = BitmapFactory.decodeResource(resources, R.drawable.buttok);
        mb.landscape = Bitmap.createScaledBitmap(mb.landscape, Math.round(w), Math.round(sideDigitButton), true);
        mb.landscapePress = BitmapFactory.decodeResource(resources, R.drawable.buttokpress);
        mb.landscapePress = Bitmap.createScaledBitmap(mb.landscapePress, Math.round(w), Math.round(sideDigitButton), true);
    }

    /**
     * Sizes each main button to its measured title plus paddings, which relies on spocitatPas
     * having set the title text size. Centres it horizontally at a quarter, a half or three
     * quarters of the height, picked by kod, while any other kod gets no rectangle. The divisions
     * by 2 and 4 are integer divisions, so the centres are truncated to whole pixels.
     */
    private static void calculateMainButtonPortraitSizes() {
        float y;
        float x;

        for (MyButton mb : mainButtons) {
            float sirkaTitle = mb.paintTitle.measureText(mb.title);
            float sirkaButton = sirkaTitle + (2 * paddingLeftRightButton);
            float vyskaButton = vyskaTextuMainButton + paddingTopButton + paddingBottomButton;

            if (mb.kod.equals("main_multiply")) {
                y = hPortrait / 4;
                x = wPortrait / 2;
                mb.rectPortrait.set(x - sirkaButton / 2, y - vyskaButton / 2, x + sirkaButton / 2, y + vyskaButton / 2);
            } else if (mb.kod.equals("main_setup")) {
                y = hPortrait * 3 / 4;
                x = wPortrait / 2;
                mb.rectPortrait.set(x - sirkaButton / 2, y - vyskaButton / 2, x + sirkaButton / 2, y + vyskaButton / 2);
            } else if (mb.kod.equals("main_history")) {
                mb.rectPortrait.set((wPortrait / 2) - sirkaButton / 2, (hPortrait / 2) - vyskaButton / 2,
                        (wPortrait / 2) + sirkaButton / 2, (hPortrait / 2) + vyskaButton / 2);
            }
        }
    }

    /**
     * Uses the full landscape size, band included, to centre the buttons; otherwise it matches the
     * portrait version.
     */
    private static void calculateMainButtonLandscapeSizes() {
        float y;
        float x;

        for (MyButton mb : mainButtons) {
            float sirkaTitle = mb.paintTitle.measureText(mb.title);
            float sirkaButton = sirkaTitle + (2 * paddingLeftRightButton);
            float vyskaButton = vyskaTextuMainButton + paddingTopButton + paddingBottomButton;

            if (mb.kod.equals("main_multiply")) {
                y = hLandscape / 4;
                x = wLandscape / 2;
                mb.rectLandscape.set(x - sirkaButton / 2, y - vyskaButton / 2, x + sirkaButton / 2, y + vyskaButton / 2);
            } else if (mb.kod.equals("main_setup")) {
                y = hLandscape * 3 / 4;
                x = wLandscape / 2;
                mb.rectLandscape.set(x - sirkaButton / 2, y - vyskaButton / 2, x + sirkaButton / 2, y + vyskaButton / 2);
            } else if (mb.kod.equals("main_history")) {
                mb.rectLandscape.set((wLandscape / 2) - sirkaButton / 2, (hLandscape / 2) - vyskaButton / 2,
                        (wLandscape / 2) + sirkaButton / 2, (hLandscape / 2) + vyskaButton / 2);
            }
        }
    }

    /**
     * Clears the isBad flag on all 120 squares before marking new ones.
     */
    public static void setAllPolickaPapirGood() {
        for (MyRow mr : paperRows) {
            for (MySquare ms : mr.squares) {
                ms.isBad = false;
            }
        }
    }

    /**
     * row must be 0 to 9 and col 0 to 11; any other value throws IndexOutOfBoundsException from
     * the list get.
     */
    public static void setPolickoPapirBad(int row, int col) {
        MyRow mr = paperRows.get(row);
        mr.squares.get(col).isBad = true;
    }

}
