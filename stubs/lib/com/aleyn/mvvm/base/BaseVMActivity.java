// Stand-in for MVVMLin's com.aleyn.mvvm.base.BaseVMActivity (the library is served by no registry here):
// an AppCompatActivity that makes its ViewModel (VM) and inflates its view binding (VB) from its type
// arguments, shows the binding's root, then calls initView, initObserve and initData in that order.
package com.aleyn.mvvm.base;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseVMActivity<VM extends BaseViewModel, VB extends ViewBinding> extends AppCompatActivity {

    private VM viewModel;
    private VB mBinding;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        viewModel = new ViewModelProvider(this).get((Class<VM>) types[0]);
        try {
            mBinding = (VB) ((Class<?>) types[1]).getMethod("inflate", LayoutInflater.class)
                    .invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        setContentView(mBinding.getRoot());
        initView(savedInstanceState);
        initObserve();
        initData();
    }

    public VM getViewModel() {
        return viewModel;
    }

    public VB getMBinding() {
        return mBinding;
    }

    public abstract void initView(Bundle savedInstanceState);

    public void initObserve() {
    }

    public abstract void initData();
}
