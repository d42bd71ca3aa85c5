/*
 * Holds a fixed set of public int constants and one shared INSTANCE of the class. Several
 * constants share a value with another name: valueEightB equals valueEight, valueSixB equals
 * valueSix, valueFiveB equals valueFive and valueSevenB equals valueSeven, so code that compares
 * by value cannot tell those pairs apart. Every constant is static final, so callers need only the
 * class name, not INSTANCE.
 */
package advert.model;

import org.jetbrains.annotations.NotNull;

public final class AppConstants {

    public static final int valueFive = 5;
    public static final int valueSix = 6;
    public static final int valueSeven = 7;
    public static final int valueEight = 8;
    public static final int valueTen = 10;
    public static final int valueOne = 1;
    public static final int valueEleven = 11;
    public static final int valueTwo = 2;
    public static final int valueTwelve = 12;
    public static final int valueThree = 3;
    public static final int valueFour = 4;
    public static final int valueEightB = 8;
    public static final int valueNine = 9;
    public static final int valueThirteen = 13;
    public static final int valueSixB = 6;
    public static final int valueFourteen = 14;
    public static final int valueFiveB = 5;
    public static final int valueSevenB = 7;
    public static final int valueSixteen = 16;
    public static final int valueFifteen = 15;
    public static final int valueSeventeen = 17;
    @NotNull
    public static final AppConstants INSTANCE = new AppConstants();
}
