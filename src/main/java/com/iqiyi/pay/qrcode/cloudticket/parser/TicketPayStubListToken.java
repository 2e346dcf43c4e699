/*
 * Captures the generic ArrayList of TicketPayResult.Stub type for Gson. Its package-private
 * constructor limits creation to this package.
 */
package com.iqiyi.pay.qrcode.cloudticket.parser;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult;

import java.util.ArrayList;

public final class TicketPayStubListToken  extends TypeToken<ArrayList<TicketPayResult.Stub>> {
    TicketPayStubListToken() {
    }
}
