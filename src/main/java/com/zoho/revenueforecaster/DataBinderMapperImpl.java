/*
 * Registers the data-binding mappers of the modules this app depends on, so binding lookups are
 * passed on to them. collectDependencies returns two mappers: the base adapters one and the
 * analytics module's one. The lookup methods here resolve nothing and return null or 0 for any
 * input.
 */
package com.zoho.revenueforecaster;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  static {
    new SparseIntArray(0);
  }

  @Override
  public final List collectDependencies() {
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zoho.zennonix.analytics.DataBinderMapperImpl());
    return result;
  }

  // The app module itself has no binding layouts: its dependencies above hold them.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 is the binding library's reserved id for all properties, named "_all"; any other id is
    // unknown here and gives null.
    return localId == 0 ? "_all" : null;
  }
}
