package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketing places of a pay result page: whether they show, a banner picture and the cards.
 */
public class PayResultAdSpaceModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public boolean display;
    public String picLink = "";
    public final List<PayResultAdSpaceItemModel> markets = new ArrayList<>();
}
