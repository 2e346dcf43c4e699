package com.velreren.video.speaker.voice.netparsing;

/**
 * The answer of the keyword upload; its content is not read, only whether it parsed.
 */
public class NetParsBean {
}
