// Stand-in for the GL image library's filter group (com.hilyfux.gles): runs its filters in order.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GLFilterGroup extends GLFilter {
    private final List<GLFilter> filters = new CopyOnWriteArrayList<>();

    public void addFilter(GLFilter filter) {
        filters.add(filter);
    }

    @Override
    public Bitmap apply(Bitmap input) {
        Bitmap out = input;
        for (GLFilter filter : filters) {
            out = filter.apply(out);
        }
        return out;
    }
}
