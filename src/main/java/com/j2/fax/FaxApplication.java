/*
 * Declares an empty class with no fields or methods.
 */
package com.j2.fax;

public class FaxApplication
{
}
