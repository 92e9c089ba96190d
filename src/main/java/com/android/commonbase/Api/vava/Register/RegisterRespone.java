/*
 * Registration result carrying only BaseRespone's state code and message.
 */
package com.android.commonbase.Api.vava.Register;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class RegisterRespone extends BaseRespone {
}
