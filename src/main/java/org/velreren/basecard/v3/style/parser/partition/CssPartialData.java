package org.velreren.basecard.v3.style.parser.partition;

public class CssPartialData {
}
