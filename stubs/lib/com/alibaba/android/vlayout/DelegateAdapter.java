// Stand-in for vlayout's com.alibaba.android.vlayout.DelegateAdapter (the library is served by no registry
// here): the code only extends its Adapter, a RecyclerView.Adapter that names its LayoutHelper.
package com.alibaba.android.vlayout;

import androidx.recyclerview.widget.RecyclerView;

public class DelegateAdapter {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
