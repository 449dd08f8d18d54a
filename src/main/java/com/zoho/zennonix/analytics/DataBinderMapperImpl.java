package com.zoho.zennonix.analytics;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.revenueforecaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper; its lookup gives the review consent layout the internal id 1.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /** The layout's tag on the root view of an inflated review consent layout. */
    static final String REVIEW_CONSENT_TAG = "layout/zennonix_review_consent_layout_0";
    static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zennonix_review_consent_layout, 1);
    }

    @Override
    public final List collectDependencies() {
        // The base adapters mapper is the only dependency.
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Checks the root's tag for a layout of this module; there is no binding class for it, so no
     * binding is made (null), as for any layout this mapper does not know.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return REVIEW_CONSENT_TAG.equals(tag) ? R.layout.zennonix_review_consent_layout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
