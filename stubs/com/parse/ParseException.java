/*
 * Stand-in for the Parse SDK's ParseException: the error a Parse callback receives. The local
 * store never fails, so callbacks here always receive null.
 */
package com.parse;

/**
 * A failed Parse operation.
 */
public class ParseException extends Exception {
}
