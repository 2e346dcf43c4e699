/*
 * Declares a callback that receives a from string after parsing.
 */
package org.velreren.basecard.v3.parser.gson;

/**
 * gson 解析后的操作
 */
public interface IAfterParserCompat {
    void afterParser(String from);
}
