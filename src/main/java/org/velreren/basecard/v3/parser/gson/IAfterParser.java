package org.velreren.basecard.v3.parser.gson;

/**
 * gson 解析后的操作: a hook run on an object after Gson fills it.
 */
public interface IAfterParser {

    void afterParser();
}
