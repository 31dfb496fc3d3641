/*
 * Holds the squares that make up one row of the paper grid.
 */
package eu.telmevik.multiplyit.my;

import java.util.ArrayList;

public class MyRow {

    public ArrayList<MySquare> squares = new ArrayList<>();

    public MyRow() {

    }

}
