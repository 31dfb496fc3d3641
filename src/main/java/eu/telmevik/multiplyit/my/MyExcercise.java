/*
 * Generates a random long-multiplication exercise and checks the digits the user writes into a
 * grid. startExcerciseFromSetup must run first: it picks both factors from the digit ranges in
 * Global and sizes rowsWrite. The cursor (aktRow, aktCol) is moved by kurzorPosun, by taps and by
 * setNumberOnCursor, which enters digits right to left. testIfIsGood compares each written row
 * with the expected partial product or total and marks wrong cells in Global's paper rows, where
 * the write rows start at paper row 3.
 */
package eu.telmevik.multiplyit.my;

import eu.telmevik.multiplyit.Enumers;
import eu.telmevik.multiplyit.Global;

import java.util.ArrayList;
import java.util.Random;

public class MyExcercise {

    /**
     * Result of the last testIfIsGood run; it stays true only when no cell was marked bad.
     */
    public boolean isGood;
    /**
     * Digits of num1, least significant first, so index i holds the 10^i place; num2Pole is built
     * the same way for num2.
     */
    public ArrayList<Integer> num1Pole = new ArrayList<>();
    public ArrayList<Integer> num2Pole = new ArrayList<>();
    public int num1;
    public int num2;
    /**
     * Digits the user wrote, one list of 12 cells per write row; -1 marks an empty cell.
     */
    public ArrayList<ArrayList<Integer>> rowsWrite = new ArrayList<>();
    /**
     * Cursor column 0..11 and paper row; the matching rowsWrite index is aktRow - 3.
     */
    public int aktCol = 10;
    public int aktRow = 3;

    public void startExcerciseFromSetup(){
        Random r = new Random();
        int rozsah = Global.countDigitsTo1 - Global.countDigitsFrom1 + 1;
        int count1 = Global.countDigitsFrom1 + r.nextInt(rozsah);
        rozsah = Global.countDigitsTo2 - Global.countDigitsFrom2 + 1;
        int count2 = Global.countDigitsFrom2 + r.nextInt(rozsah);
        // The second factor never gets more digits than the first; the clamps below then pull both
        // counts back into their Global ranges.
        if(count2 > count1){
            count2 = count1;
        }
        if(count1 > Global.countDigitsTo1){
            count1 = Global.countDigitsTo1;
        }
        if(count2 > Global.countDigitsTo2){
            count2 = Global.countDigitsTo2;
        }
        if(count1 < Global.countDigitsFrom1){
            count1 = Global.countDigitsFrom1;
        }
        if(count2 < Global.countDigitsFrom2){
            count2 = Global.countDigitsFrom2;
        }
        // Keeps the total digit count at most 10 by shrinking count2, or by shrinking count1 if
        // count2 would drop under its minimum; e.g. counts 7 and 5 become 7 and 3 when that
        // minimum is at most 3.
        if(count2 + count1 > 10){
            int zal = count2;
            count2 = 10 - count1;
            if(count2 < Global.countDigitsFrom2){
                count2 = zal;
                count1 = 10 - count2;
            }
        }
        if(count1 < count2){
            count1 = count2;
        }
        int dec10;
        int data;
        num1 = 0;
        num1Pole.clear();
        for(int i=0;i<count1;i++){
            dec10 = (int)Math.pow(10,i);
            data = r.nextInt(10);
            // A leading zero becomes 1, so the number has exactly count1 digits.
            if(i == count1-1 & data == 0){
                data = 1;
            }
            num1 = num1 + data*dec10;
            num1Pole.add(data);
        }
        num2 = 0;
        num2Pole.clear();
        for(int i=0;i<count2;i++){
            dec10 = (int)Math.pow(10,i);
            data = r.nextInt(10);
            if(i == count2-1 & data == 0){
                data = 1;
            }
            num2 = num2 + data*dec10;
            num2Pole.add(data);
        }
        rowsWrite.clear();
        int countRows = 1;
        // One row per partial product plus a sum row, while a one-digit num2 gets only its single
        // product row; e.g. 348 x 27 gives 3 rows and 348 x 7 gives 1.
        if(num2Pole.size()>1){
            countRows = num2Pole.size() + 1;
        }
        for(int i=0;i<countRows;i++){
            ArrayList<Integer> row = new ArrayList<>();
            for(int j=0;j<12;j++){
                row.add(-1);
            }
            rowsWrite.add(row);
        }
        aktCol = 10;
        aktRow = 3;
    }

    /**
     * Going past column 11 clamps to 11 on the first write row and otherwise moves up a row to
     * column 0; going past column 0 moves down to column 11 until the last write row, where it
     * stops at 0.
     */
    public void kurzorPosun(int kam){
        aktCol = aktCol + kam;
        if(aktCol > 11){
            if(aktRow == 3){
                aktCol = 11;
            }else{
                aktRow = aktRow-1;
                aktCol = 0;
            }
        }else if(aktCol < 0){
            int maxRow = 3;
            if(num2Pole.size()>1){
                maxRow = num2Pole.size() + 3;
            }
            if(aktRow < maxRow){
                aktRow = aktRow+1;
                aktCol = 11;
            }else{
                aktCol = 0;
            }
        }
    }

    /**
     * Writing the digit a cell already holds clears it instead; the cursor then steps one column
     * left with the same wrapping as kurzorPosun.
     */
    public void setNumberOnCursor(int number){
        ArrayList<Integer> values = rowsWrite.get(aktRow - 3);
        if(values.get(aktCol) == number){
            number = -1;
            values.set(aktCol, number);
        }else {
            values.set(aktCol, number);
        }
        aktCol = aktCol - 1;
        if(aktCol < 0){
            int maxRow = 3;
            if(num2Pole.size()>1){
                maxRow = num2Pole.size() + 3;
            }
            if(aktRow < maxRow){
                aktRow = aktRow+1;
                aktCol = 11;
            }else{
                aktCol = 0;
            }
        }
    }

    /**
     * Moves the cursor to the tapped cell of paper rows 3 to maxRow and returns true; a tap on the
     * cell already under the cursor, or outside those rows, returns false and leaves the cursor
     * unchanged.
     */
    public boolean isTapInWriteRegion(float x, float y, Enumers.ScreenOrientation so){
        int maxRow = 3;
        if(num2Pole.size()>1){
            maxRow = num2Pole.size() + 3;
        }
        for(int i=3; i<=maxRow; i++){
            MyRow mr = Global.paperRows.get(i);
            for(int j=0; j<mr.squares.size(); j++){
                MySquare ms = mr.squares.get(j);
                if(ms.isXYInRect(x,y,so)){
                    if(i == aktRow && j == aktCol){
                        return false;
                    }else {
                        aktRow = i;
                        aktCol = j;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Square 0 of paper row 0 works as a clear button: a tap there empties every written cell and
     * resets the cursor.
     */
    public boolean isTapClearAll(float x, float y, Enumers.ScreenOrientation so){
        MyRow mr = Global.paperRows.get(0);
        MySquare ms = mr.squares.get(0);
        if(ms.isXYInRect(x,y,so)){
            aktCol = 10;
            aktRow = 3;
            for (ArrayList<Integer> values : rowsWrite) {
                for (int i = 0; i < 12; i++) {
                    values.set(i, -1);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the digits of the product, most significant first, computed in long; e.g. 7 and 348
     * give [2, 4, 3, 6], and a zero factor gives [0].
     */
    private ArrayList<Integer> multiplyRow(int one, int two){
        long vysl = (long) one * two;
        String s = ""+vysl;
        char[] charArray = s.toCharArray();
        ArrayList<Integer> result = new ArrayList<>();
        for(char c : charArray){
            result.add(Character.getNumericValue(c));
        }
        return result;
    }

    private ArrayList<Integer> lastRow(){
        long vysl = (long) num1 * num2;
        String s = ""+vysl;
        char[] charArray = s.toCharArray();
        ArrayList<Integer> result = new ArrayList<>();
        for(char c : charArray){
            result.add(Character.getNumericValue(c));
        }
        return result;
    }

    /**
     * Each row is matched right-aligned at column backFrom, which starts at 10 and moves one left
     * per row so partial products shift by place value, and cells right of it must be empty. For
     * 348 x 27 the rows must read 2436 ending at column 10, 696 ending at column 9 and the sum
     * 9396 ending at column 10.
     */
    public void testIfIsGood(){
        Global.setAllPolickaPapirGood();
        isGood = true;
        int order = 0; //index num2Pole, +1 pro dalsi kolecko od rowsWrite
        int backFrom = 10; //index kolecka ve write - odkud jdeme
        int rowPapir = 3; //cislo radku v paperRows
        int orderInCalc = -1; // index ve vysledku nasobeni, nastavuje se na pozici backFrom

        for (ArrayList<Integer> values : rowsWrite) {
            if(order < num2Pole.size()){
                int cisloPod = num2Pole.get(order);
                ArrayList<Integer> calcRow = multiplyRow(cisloPod, num1);
                for (int i = 11; i >= 0; i--) {
                    int one = values.get(i);
                    if (i > backFrom) {
                        if (one > -1) {
                            Global.setPolickoPapirBad(rowPapir, i);
                            isGood = false;
                        }
                    } else if (i == backFrom) {
                        //tady by mel byt posledni znak vysledku nasobeni, nastavim si order
                        orderInCalc = calcRow.size() - 1;
                    }
                    if (i <= backFrom) { //kdyz se nachazim v nebo pod rozsahem backFrom
                        if (orderInCalc >= 0) {
                            if (calcRow.get(orderInCalc) != one) {
                                //kdyz je v tom bunce necum jineho, nez calc na orderInCalc
                                //a zaroven tohle neni spodek cisla num2, kde by to tecka byla
                                if (!(cisloPod == 0 && one == -1)) {
                                    Global.setPolickoPapirBad(rowPapir, i);
                                    isGood = false;
                                }
                            }
                            orderInCalc--;
                        } else {
                            // Cells left of the partial product must be empty, except that a zero
                            // digit of num2 accepts anything there.
                            if (one > -1 && cisloPod > 0) {
                                Global.setPolickoPapirBad(rowPapir, i);
                                isGood = false;
                            }
                        }
                    }
                }
            }else{
                //setup
                backFrom = 10;
                //kontrola
                ArrayList<Integer> sumRow = lastRow();
                // The sum row is aligned back at column 10 and must equal the whole product, with
                // no allowance for empty cells.
                for (int i = 11; i >= 0; i--) {
                    int one = values.get(i);
                    if (i > backFrom) {
                        if (one > -1) {
                            Global.setPolickoPapirBad(rowPapir, i);
                            isGood = false;
                        }
                    } else if (i == backFrom) {
                        orderInCalc = sumRow.size() - 1;
                    }
                    if (i <= backFrom) {
                        if (orderInCalc >= 0) {
                            if (sumRow.get(orderInCalc) != one) {
                                Global.setPolickoPapirBad(rowPapir, i);
                                isGood = false;
                            }
                            orderInCalc--;
                        } else {
                            if (one > -1) {
                                Global.setPolickoPapirBad(rowPapir, i);
                                isGood = false;
                            }
                        }
                    }
                }
            }
            //nastaveni na dalsi, i kdyz u posledni tento dalsi nikdy nebude
            order++;
            backFrom--;
            rowPapir++;
        }
    }
}
