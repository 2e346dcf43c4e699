package org.velreren.basecard.v3.request.parser;

public class FeedAgreeResponseParser {
}
