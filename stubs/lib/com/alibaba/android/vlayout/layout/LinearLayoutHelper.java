// Stand-in for vlayout's com.alibaba.android.vlayout.layout.LinearLayoutHelper (the library is served by
// no registry here).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
}
