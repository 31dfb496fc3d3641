/*
 * Plain record of one exercise: an id, its two factors and its creation and finish times.
 */
package eu.telmevik.multiplyit.my;

public class MySample {
    public int samID; // id_vzoru
    public int num1;
    public int num2;
    public long timeCreated;
    public long timeFinished;
}
