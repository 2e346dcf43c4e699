package org.velreren.eventbus;

/**
 * An empty message of the QYBaseCardV3Flex domain. It is never posted; subscriber classes of that domain
 * declare a handler for it so that they have at least one subscriber method.
 */
public class QYBaseCardV3FlexEmptyMessageEvent {
}
