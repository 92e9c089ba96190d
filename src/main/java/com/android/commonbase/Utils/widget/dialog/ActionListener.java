/*
 * Empty marker type for the listener an ActionDialog holds.
 */
package com.android.commonbase.utils.widget.dialog;

public abstract interface ActionListener
{
}
