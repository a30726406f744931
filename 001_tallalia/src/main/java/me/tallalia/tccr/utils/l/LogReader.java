/*
 * Declares an empty class with no fields or methods.
 */
package me.tallalia.tccr.utils.l;

public class LogReader {

}
