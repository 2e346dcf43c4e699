package com.iqiyi.webcontainer.interactive;

/**
 * The configuration a web container is built from; window classes get it in buildComplete.
 */
public class QYWebContainerConf {
}
