/*
 * Empty abstract base type for model classes.
 */
package com.android.commonbase.mvp.model;

public abstract class BaseModel {
}
