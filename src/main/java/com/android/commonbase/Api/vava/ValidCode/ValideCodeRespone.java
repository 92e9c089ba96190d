/*
 * Code-check result carrying only BaseRespone's state code and message.
 */
package com.android.commonbase.Api.vava.ValidCode;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class ValideCodeRespone extends BaseRespone {
}
