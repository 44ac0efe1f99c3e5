// Stand-in for vlayout's com.alibaba.android.vlayout.LayoutHelper (the library is served by no registry
// here): the kind of layout an adapter asks for; the app's lists lay out through their own LayoutManager.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
