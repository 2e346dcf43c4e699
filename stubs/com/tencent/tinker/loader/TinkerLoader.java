// Stand-in for a hot-fix library's patch loader: there are no patches to load here.
package com.tencent.tinker.loader;

public class TinkerLoader {
}
