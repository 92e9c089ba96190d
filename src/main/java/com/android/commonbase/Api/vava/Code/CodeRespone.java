/*
 * Response carrying only BaseRespone's state code and message, with no data.
 */
package com.android.commonbase.Api.vava.Code;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class CodeRespone extends BaseRespone {
}
