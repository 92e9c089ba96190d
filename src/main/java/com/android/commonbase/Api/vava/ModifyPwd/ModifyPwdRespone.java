/*
 * Password-change result carrying only the shared state code and message.
 */
package com.android.commonbase.Api.vava.ModifyPwd;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class ModifyPwdRespone extends BaseRespone {
}
