package com.zoho.revenueforecaster;

import android.util.SparseIntArray;

import androidx.databinding.b_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends b_2 {
  static {
    new SparseIntArray(0);
  }

  @Override
  public final List a() {
    // Combines the base-adapter mapper and the analytics mapper. The list is sized for exactly
    // these two.
    ArrayList<b_2> result = new ArrayList<b_2>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zoho.zennonix.analytics.DataBinderMapperImpl());
    return result;
  }
}
