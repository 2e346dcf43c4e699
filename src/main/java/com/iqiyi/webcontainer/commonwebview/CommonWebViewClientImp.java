package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;

/**
 * The common web container's business client: the container handles every url, page event and
 * request itself, so this client takes the base hooks as they are.
 */
public class CommonWebViewClientImp extends INewBaseWebViewClient {
}
