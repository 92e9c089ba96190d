/*
 * Help-request result carrying only BaseRespone's state code and message.
 */
package com.android.commonbase.Api.vava.Help;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class HelpRespone extends BaseRespone {
}
