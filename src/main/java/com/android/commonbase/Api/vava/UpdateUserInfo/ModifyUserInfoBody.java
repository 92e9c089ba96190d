/*
 * Empty body class with no declared fields or methods.
 */
package com.android.commonbase.Api.vava.UpdateUserInfo;

public class ModifyUserInfoBody {
}
