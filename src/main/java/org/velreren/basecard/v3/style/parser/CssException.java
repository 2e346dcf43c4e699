package org.velreren.basecard.v3.style.parser;

public class CssException {
}
