// Stand-in for the hot-fix library's patch request parameters: a marker for the object whose fields go with a patch request; no patch is requested here.
package com.iqiyi.hotfix.patchrequester;

public interface PatchParams {
}
