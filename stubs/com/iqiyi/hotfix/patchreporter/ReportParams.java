// Stand-in for the hot-fix library's patch report parameters: a marker for the object whose fields go with a patch report; no patch is reported here.
package com.iqiyi.hotfix.patchreporter;

public interface ReportParams {
}
