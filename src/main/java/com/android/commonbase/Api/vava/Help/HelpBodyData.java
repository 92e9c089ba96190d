/*
 * Empty request body; the class declares no fields or methods.
 */
package com.android.commonbase.Api.vava.Help;

public class HelpBodyData {
}
