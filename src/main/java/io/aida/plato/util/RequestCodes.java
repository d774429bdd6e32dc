/*
 * Holds four distinct request codes, numbered 1000 to 1003, for callers to compare against.
 */
package io.aida.plato.util;

public class RequestCodes {

    public static int pickImage = 1000;
    public static int pickPlace = 1001;
    public static int requestCodeThree = 1002;
    public static int requestCodeFour = 1003;

}
