// Stand-in for a payment SDK's pay answer (the stand-in pays nothing).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
