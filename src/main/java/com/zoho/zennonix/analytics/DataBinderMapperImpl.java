package com.zoho.zennonix.analytics;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import com.zoho.revenueforecaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper; its lookup gives the review consent layout the internal id 1.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zennonix_review_consent_layout, 1);
    }

    @Override
    public final List collectDependencies() {
        // The base adapters mapper is the only dependency.
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
