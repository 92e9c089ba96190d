/*
 * Password-recovery result carrying only the shared state code and message.
 */
package com.android.commonbase.Api.vava.FindPwd;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class FindPwdRespone extends BaseRespone {
}
