package com.velreren.qyui.richtext.span;

/**
 * A span factory (see {@link com.velreren.qyui.richtext.factory.SpanFactory}).
 */
public interface ISpanFactory extends com.velreren.qyui.richtext.factory.SpanFactory {
}
