/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.telnonix.app.utils;

public class GetInfo {
}
