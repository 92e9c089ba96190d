/*
 * Reset result carrying only BaseRespone's state code and message.
 */
package com.android.commonbase.Api.vava.ResetPwd;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class ResetPwdRespone extends BaseRespone {
}
